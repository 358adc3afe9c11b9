/*
 * Maps DownloadInfo to the AriaDownloadInfo table in SQLite for the DBFlow library. It supplies
 * the SQL text for create, insert, update and delete, and binders that fill each statement's
 * placeholders from the model in the same column order. It also reads rows back from a cursor and
 * resolves column names to Property objects for queries. The id column is an AUTOINCREMENT key:
 * one insert form leaves it out so SQLite assigns it, and updateAutoIncrement stores the new key
 * on the model.
 */
package app.download;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class DownloadInfoAdapter extends ModelAdapter<DownloadInfo> {
	/**
	 * Typed column handles used in query conditions; each name must match a column in
	 * getCreationQuery.
	 */
	public static final Property<Integer> idProperty = new Property<>(DownloadInfo.class, "id");
	public static final Property<Integer> statusProperty = new Property<>(DownloadInfo.class, "status");
	public static final Property<Long> totalSizeProperty = new Property<>(DownloadInfo.class, "totalSize");
	public static final Property<Long> downSizeProperty = new Property<>(DownloadInfo.class, "downSize");
	public static final Property<String> nameProperty = new Property<>(DownloadInfo.class, "name");
	public static final Property<String> downUrlProperty = new Property<>(DownloadInfo.class, "downUrl");
	public static final Property<String> savePathProperty = new Property<>(DownloadInfo.class, "savePath");
	public static final Property<String> saveNameProperty = new Property<>(DownloadInfo.class, "saveName");
	public static final Property<String> sourceProperty = new Property<>(DownloadInfo.class, "source");
	public static final Property<String> coverProperty = new Property<>(DownloadInfo.class, "cover");
	public static final Property<String> briefProperty = new Property<>(DownloadInfo.class, "brief");
	public static final Property<String> infoProperty = new Property<>(DownloadInfo.class, "info");
	public static final Property<String> jsonProperty = new Property<>(DownloadInfo.class, "json");
	public static final Property<Long> updateTimeProperty = new Property<>(DownloadInfo.class, "updateTime");
	public static final Property<Long> addTimeProperty = new Property<>(DownloadInfo.class, "addTime");

	/**
	 * Lists the columns in the same order as the table definition and the compiled insert
	 * statement.
	 */
	public static final IProperty[] allColumnProperties = {
		idProperty,
		statusProperty,
		totalSizeProperty,
		downSizeProperty,
		nameProperty,
		downUrlProperty,
		savePathProperty,
		saveNameProperty,
		sourceProperty,
		coverProperty,
		briefProperty,
		infoProperty,
		jsonProperty,
		updateTimeProperty,
		addTimeProperty,
	};

	public DownloadInfoAdapter(DatabaseDefinition databaseDefinition) {
		super(databaseDefinition);
	}

	/**
	 * Adds the id to the insert values, so the result covers all fifteen columns.
	 */
	public final void bindToContentValues(ContentValues contentValues, DownloadInfo downLoadInfo) {
		contentValues.put("`id`", Integer.valueOf(downLoadInfo.getId()));
		bindToInsertValues(contentValues, downLoadInfo);
	}

	/**
	 * Binds the single placeholder of getDeleteStatementQuery.
	 */
	public final void bindToDeleteStatement(DatabaseStatement databaseStatement, DownloadInfo downLoadInfo) {
		databaseStatement.bindLong(1, downLoadInfo.getId());
	}

	/**
	 * Binds the fourteen non-id columns starting after offset i. With i = 0 they fill placeholders
	 * 1 to 14 of getInsertStatementQuery; with i = 1 they fill 2 to 15 of the compiled statement.
	 */
	public final void bindToInsertStatement(DatabaseStatement databaseStatement, DownloadInfo downLoadInfo, int i) {
		databaseStatement.bindLong(i + 1, downLoadInfo.getStatus());
		databaseStatement.bindLong(i + 2, downLoadInfo.getTotalSize());
		databaseStatement.bindLong(i + 3, downLoadInfo.getDownSize());
		databaseStatement.bindStringOrNull(i + 4, downLoadInfo.getName());
		databaseStatement.bindStringOrNull(i + 5, downLoadInfo.getDownUrl());
		databaseStatement.bindStringOrNull(i + 6, downLoadInfo.getSavePath());
		databaseStatement.bindStringOrNull(i + 7, downLoadInfo.getSaveName());
		databaseStatement.bindStringOrNull(i + 8, downLoadInfo.getSource());
		databaseStatement.bindStringOrNull(i + 9, downLoadInfo.getCover());
		databaseStatement.bindStringOrNull(i + 10, downLoadInfo.getBrief());
		databaseStatement.bindStringOrNull(i + 11, downLoadInfo.getInfo());
		databaseStatement.bindStringOrNull(i + 12, downLoadInfo.getJson());
		databaseStatement.bindLong(i + 13, downLoadInfo.getUpdateTime());
		databaseStatement.bindLong(i + 14, downLoadInfo.getAddTime());
	}

	/**
	 * Uses the library's saver for auto-increment keys, which works through getAutoIncrementingId
	 * and updateAutoIncrement.
	 */
	public final ModelSaver<DownloadInfo> createSingleModelSaver() {
		return new AutoIncrementModelSaver<>();
	}

	public final void bindToInsertValues(ContentValues contentValues, DownloadInfo downLoadInfo) {
		contentValues.put("`status`", Integer.valueOf(downLoadInfo.getStatus()));
		contentValues.put("`totalSize`", Long.valueOf(downLoadInfo.getTotalSize()));
		contentValues.put("`downSize`", Long.valueOf(downLoadInfo.getDownSize()));
		contentValues.put("`name`", downLoadInfo.getName());
		contentValues.put("`downUrl`", downLoadInfo.getDownUrl());
		contentValues.put("`savePath`", downLoadInfo.getSavePath());
		contentValues.put("`saveName`", downLoadInfo.getSaveName());
		contentValues.put("`source`", downLoadInfo.getSource());
		contentValues.put("`cover`", downLoadInfo.getCover());
		contentValues.put("`brief`", downLoadInfo.getBrief());
		contentValues.put("`info`", downLoadInfo.getInfo());
		contentValues.put("`json`", downLoadInfo.getJson());
		contentValues.put("`updateTime`", Long.valueOf(downLoadInfo.getUpdateTime()));
		contentValues.put("`addTime`", Long.valueOf(downLoadInfo.getAddTime()));
	}

	/**
	 * The id takes placeholder 1 and the other columns follow from 2, matching
	 * getCompiledStatementQuery, which includes id.
	 */
	public final void bindToStatement(DatabaseStatement databaseStatement, DownloadInfo downLoadInfo) {
		databaseStatement.bindLong(1, downLoadInfo.getId());
		bindToInsertStatement(databaseStatement, downLoadInfo, 1);
	}

	/**
	 * Placeholders 1 to 15 are the SET values and 16 is the WHERE id. Both take the same current
	 * id, so the key itself is rewritten unchanged.
	 */
	public final void bindToUpdateStatement(DatabaseStatement databaseStatement, DownloadInfo downLoadInfo) {
		databaseStatement.bindLong(1, downLoadInfo.getId());
		databaseStatement.bindLong(2, downLoadInfo.getStatus());
		databaseStatement.bindLong(3, downLoadInfo.getTotalSize());
		databaseStatement.bindLong(4, downLoadInfo.getDownSize());
		databaseStatement.bindStringOrNull(5, downLoadInfo.getName());
		databaseStatement.bindStringOrNull(6, downLoadInfo.getDownUrl());
		databaseStatement.bindStringOrNull(7, downLoadInfo.getSavePath());
		databaseStatement.bindStringOrNull(8, downLoadInfo.getSaveName());
		databaseStatement.bindStringOrNull(9, downLoadInfo.getSource());
		databaseStatement.bindStringOrNull(10, downLoadInfo.getCover());
		databaseStatement.bindStringOrNull(11, downLoadInfo.getBrief());
		databaseStatement.bindStringOrNull(12, downLoadInfo.getInfo());
		databaseStatement.bindStringOrNull(13, downLoadInfo.getJson());
		databaseStatement.bindLong(14, downLoadInfo.getUpdateTime());
		databaseStatement.bindLong(15, downLoadInfo.getAddTime());
		databaseStatement.bindLong(16, downLoadInfo.getId());
	}

	/**
	 * An id of 0 or less short-circuits to false without querying. Otherwise it counts rows
	 * matching the primary key clause.
	 */
	public final boolean exists(DownloadInfo downLoadInfo, DatabaseWrapper databaseWrapper) {
		return downLoadInfo.getId() > 0 && SQLite.selectCountOf()
			.from(DownloadInfo.class)
			.where(getPrimaryConditionClause(downLoadInfo))
			.hasData(databaseWrapper);
	}

	public final IProperty[] getAllColumnProperties() {
		return allColumnProperties;
	}

	public final String getAutoIncrementingColumnName() {
		return "id";
	}

	/**
	 * Unlike getInsertStatementQuery, this form names the id column, so a model whose id is
	 * already set keeps that key.
	 */
	public final String getCompiledStatementQuery() {
		return "INSERT INTO `AriaDownloadInfo`(`id`,`status`,`totalSize`,`downSize`,`name`,`downUrl`,`savePath`,`saveName`,`source`,`cover`,`brief`,`info`,`json`,`updateTime`,`addTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	/**
	 * Only id is constrained; every other column accepts NULL and has no default.
	 */
	public final String getCreationQuery() {
		return "CREATE TABLE IF NOT EXISTS `AriaDownloadInfo`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `status` INTEGER, `totalSize` INTEGER, `downSize` INTEGER, `name` TEXT, `downUrl` TEXT, `savePath` TEXT, `saveName` TEXT, `source` TEXT, `cover` TEXT, `brief` TEXT, `info` TEXT, `json` TEXT, `updateTime` INTEGER, `addTime` INTEGER)";
	}

	public final String getDeleteStatementQuery() {
		return "DELETE FROM `AriaDownloadInfo` WHERE `id`=?";
	}

	public final String getInsertStatementQuery() {
		return "INSERT INTO `AriaDownloadInfo`(`status`,`totalSize`,`downSize`,`name`,`downUrl`,`savePath`,`saveName`,`source`,`cover`,`brief`,`info`,`json`,`updateTime`,`addTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	public final Class<DownloadInfo> getModelClass() {
		return DownloadInfo.class;
	}

	/**
	 * Quotes the name with backticks when needed, so both "status" and "`status`" return
	 * statusProperty. Any name not in the table throws IllegalArgumentException.
	 */
	public final Property getProperty(String s) {
		String quoteIfNeeded = QueryBuilder.quoteIfNeeded(s);
		switch (quoteIfNeeded) {
			case "`status`":
				return statusProperty;
			case "`brief`":
				return briefProperty;
			case "`cover`":
				return coverProperty;
			case "`saveName`":
				return saveNameProperty;
			case "`savePath`":
				return savePathProperty;
			case "`info`":
				return infoProperty;
			case "`json`":
				return jsonProperty;
			case "`name`":
				return nameProperty;
			case "`totalSize`":
				return totalSizeProperty;
			case "`updateTime`":
				return updateTimeProperty;
			case "`downSize`":
				return downSizeProperty;
			case "`downUrl`":
				return downUrlProperty;
			case "`id`":
				return idProperty;
			case "`addTime`":
				return addTimeProperty;
			case "`source`":
				return sourceProperty;
			default:
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
		}
	}

	public final String getTableName() {
		return "`AriaDownloadInfo`";
	}

	public final String getUpdateStatementQuery() {
		return "UPDATE `AriaDownloadInfo` SET `id`=?,`status`=?,`totalSize`=?,`downSize`=?,`name`=?,`downUrl`=?,`savePath`=?,`saveName`=?,`source`=?,`cover`=?,`brief`=?,`info`=?,`json`=?,`updateTime`=?,`addTime`=? WHERE `id`=?";
	}

	/**
	 * The model's id is the auto-increment key the saver reads.
	 */
	public final Number getAutoIncrementingId(DownloadInfo downLoadInfo) {
		return downLoadInfo.getId();
	}

	/**
	 * Builds a single condition, id equal to the model's id; exists uses it.
	 */
	public final OperatorGroup getPrimaryConditionClause(DownloadInfo downLoadInfo) {
		OperatorGroup clause = OperatorGroup.clause();
		clause.and(idProperty.eq(Integer.valueOf(downLoadInfo.getId())));
		return clause;
	}

	/**
	 * With the library's cursor defaults, a missing or NULL column gives 0 for numbers and null
	 * for strings.
	 */
	public final void loadFromCursor(FlowCursor flowCursor, DownloadInfo downLoadInfo) {
		downLoadInfo.setId(flowCursor.getIntOrDefault("id"));
		downLoadInfo.setStatus(flowCursor.getIntOrDefault("status"));
		downLoadInfo.setTotalSize(flowCursor.getLongOrDefault("totalSize"));
		downLoadInfo.setDownSize(flowCursor.getLongOrDefault("downSize"));
		downLoadInfo.setName(flowCursor.getStringOrDefault("name"));
		downLoadInfo.setDownUrl(flowCursor.getStringOrDefault("downUrl"));
		downLoadInfo.setSavePath(flowCursor.getStringOrDefault("savePath"));
		downLoadInfo.setSaveName(flowCursor.getStringOrDefault("saveName"));
		downLoadInfo.setSource(flowCursor.getStringOrDefault("source"));
		downLoadInfo.setCover(flowCursor.getStringOrDefault("cover"));
		downLoadInfo.setBrief(flowCursor.getStringOrDefault("brief"));
		downLoadInfo.setInfo(flowCursor.getStringOrDefault("info"));
		downLoadInfo.setJson(flowCursor.getStringOrDefault("json"));
		downLoadInfo.setUpdateTime(flowCursor.getLongOrDefault("updateTime"));
		downLoadInfo.setAddTime(flowCursor.getLongOrDefault("addTime"));
	}

	public final DownloadInfo newInstance() {
		return new DownloadInfo();
	}

	/**
	 * The generated key is narrowed with intValue, so the int id holds it only while it stays
	 * within int range.
	 */
	public final void updateAutoIncrement(DownloadInfo downLoadInfo, Number number) {
		downLoadInfo.setId(number.intValue());
	}
}
