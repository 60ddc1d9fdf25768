/*
 * No methods; IOZRepository.getRepositoryCategory returns it, LocalRepositoryCategory implements
 * it.
 */
package oz.framework.repositoryex;

public interface IOZRepositoryCategory
{
}
