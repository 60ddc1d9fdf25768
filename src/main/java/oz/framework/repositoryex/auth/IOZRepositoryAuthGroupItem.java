/*
 * No methods; returned by IOZRepository.getRepositoryAuthGroupItem, implemented by
 * LocalRepositoryAuth.
 */
package oz.framework.repositoryex.auth;

public interface IOZRepositoryAuthGroupItem
{
}
