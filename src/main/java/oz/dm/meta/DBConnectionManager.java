package oz.dm.meta;

/**
 * What the server holds as its database connection manager.
 */
public interface DBConnectionManager {
}
