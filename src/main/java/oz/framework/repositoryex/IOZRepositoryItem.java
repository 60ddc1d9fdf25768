/*
 * No methods; IOZRepository.getRepositoryItem returns it, LocalRepositoryItem implements it.
 */
package oz.framework.repositoryex;

public interface IOZRepositoryItem
{
}
