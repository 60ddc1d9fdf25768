/*
 * No methods; IOZRepository.getRepositoryUser returns it, LocalRepositoryUser implements it.
 */
package oz.framework.repositoryex;

public interface IOZRepositoryUser
{
}
