package app.tabs;

/**
 * The tabs DAO type that AppDatabase_Impl holds; TabDaoImpl implements it. (Written for the
 * database; the tabs data layer adds its members.)
 */
public abstract class FileRecordDao {
}
