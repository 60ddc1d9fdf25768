/*
 * Contract for a repository backend, used through OZRepositoryAdapterManager, which hands
 * setProperty the config file settings before calling openRepository, while
 * OZRepositoryAdapterFactory.release calls closeRepository. The get methods return the parts that
 * carry categories, items, item history, groups, users, multi-login users and authority rights,
 * and the remaining methods cover login, session state, logout and name checks.
 */
package oz.framework.repositoryex;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

import oz.framework.repositoryex.auth.IOZRepositoryAuthGroupCategory;
import oz.framework.repositoryex.auth.IOZRepositoryAuthGroupItem;
import oz.framework.repositoryex.auth.IOZRepositoryAuthUserCategory;
import oz.framework.repositoryex.auth.IOZRepositoryAuthUserItem;
import oz.framework.repositoryex.info.IOZLoginInfo;
import oz.util.SortProperties;

/**
 * A repository: its settings, opening and closing, login and the parts it is made of.
 */
public interface IOZRepository
{
    IOZRepositoryCategory getRepositoryCategory() throws OZRepositoryException;

    IOZRepositoryItem getRepositoryItem() throws OZRepositoryException;

    IOZRepositoryItemHistory getRepositoryItemHistory() throws OZRepositoryException;

    IOZRepositoryGroup getRepositoryGroup() throws OZRepositoryException;

    IOZRepositoryUser getRepositoryUser() throws OZRepositoryException;

    IOZRepositoryMultiLoginUser getRepositoryMultiLoginUser() throws OZRepositoryException;

    IOZRepositoryAuthGroupCategory getRepositoryAuthGroupCategory() throws OZRepositoryException;

    IOZRepositoryAuthGroupItem getRepositoryAuthGroupItem() throws OZRepositoryException;

    IOZRepositoryAuthUserCategory getRepositoryAuthUserCategory() throws OZRepositoryException;

    IOZRepositoryAuthUserItem getRepositoryAuthUserItem() throws OZRepositoryException;

    /**
     * Receives the settings read from the repository config file, which are empty when that file
     * is missing; called before openRepository.
     */
    void setProperty(SortProperties p) throws OZRepositoryException;

    int getRepositoryVersion();

    /**
     * OZRepositoryAdapterFactory turns an OZRepositoryException thrown here into a ServerException
     * carrying its error code.
     */
    void openRepository() throws OZRepositoryException;

    void closeRepository() throws OZRepositoryException;

    Object checkRepositoryLogin(String id, String pw, IOZLoginInfo info,
            HttpServletRequest request, HttpServlet servlet) throws OZRepositoryException;

    void updateSesssionState(Object session, int status) throws OZRepositoryException;

    boolean repositoryLogout(Object session, String id, IOZLoginInfo info,
            HttpServletRequest request, HttpServlet servlet) throws OZRepositoryException;

    int getAvailableSearchOptions();

    String trimAndSanityCheck(String name, String operation, String nameType) throws OZRepositoryException;
}
