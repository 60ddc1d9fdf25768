/*
 * No methods; IOZRepository.getRepositoryMultiLoginUser returns it, LocalRepositoryMultiLoginUser
 * implements it.
 */
package oz.framework.repositoryex;

public interface IOZRepositoryMultiLoginUser
{
}
