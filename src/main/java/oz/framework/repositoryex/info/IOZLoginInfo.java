/*
 * No methods; passed to IOZRepository's checkRepositoryLogin and repositoryLogout.
 */
package oz.framework.repositoryex.info;

public interface IOZLoginInfo
{
}
