/*
 * No methods; returned by IOZRepository.getRepositoryAuthUserCategory, implemented by
 * LocalRepositoryAuth.
 */
package oz.framework.repositoryex.auth;

public interface IOZRepositoryAuthUserCategory
{
}
