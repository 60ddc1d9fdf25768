/*
 * No methods; IOZRepository.getRepositoryGroup returns it, LocalRepositoryGroup implements it.
 */
package oz.framework.repositoryex;

public interface IOZRepositoryGroup
{
}
