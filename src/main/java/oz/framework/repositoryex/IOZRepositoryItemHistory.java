/*
 * No methods; IOZRepository.getRepositoryItemHistory returns it, LocalRepositoryItemHistory
 * implements it.
 */
package oz.framework.repositoryex;

public interface IOZRepositoryItemHistory
{
}
