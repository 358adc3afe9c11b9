/*
 * Maps DownloadGroupInfo objects to and from rows of the `XDownloadGroupInfo` SQLite table for
 * DBFlow's ModelAdapter. Static Property handles name the twelve columns. The query methods supply
 * SQL with ? placeholders, and the bind methods fill those placeholders, or ContentValues, from
 * model fields in the same column order, so each SQL string and its binder must change together.
 * Reads go the other way through loadFromCursor into a model made by newInstance. The int `id` is
 * the auto-increment key that exists and getPrimaryConditionClause match on; the saver writes the
 * generated value back through updateAutoIncrement.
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

public final class DownloadGroupInfoAdapter extends ModelAdapter<DownloadGroupInfo> {
  /**
   * Primary ID 数据库table id
   */
  public static final Property<Integer> idProperty = new Property<>(DownloadGroupInfo.class, "id");

  /**
   * 任务名
   */
  public static final Property<String> nameProperty = new Property<>(DownloadGroupInfo.class, "name");

  /**
   * 组Id
   */
  public static final Property<String> groupIdProperty = new Property<>(DownloadGroupInfo.class, "groupId");

  /**
   * 描述
   */
  public static final Property<String> desProperty = new Property<>(DownloadGroupInfo.class, "des");

  /**
   * 任务类型
   */
  public static final Property<Integer> typeProperty = new Property<>(DownloadGroupInfo.class, "type");

  /**
   * 当前状态
   */
  public static final Property<Integer> statusProperty = new Property<>(DownloadGroupInfo.class, "status");

  /**
   * 任务数
   */
  public static final Property<Integer> taskSizeProperty = new Property<>(DownloadGroupInfo.class, "taskSize");

  /**
   * 已完成的任务数
   */
  public static final Property<Integer> taskCompleteProperty = new Property<>(DownloadGroupInfo.class, "taskComplete");

  /**
   * 任务封面
   */
  public static final Property<String> coverProperty = new Property<>(DownloadGroupInfo.class, "cover");

  /**
   * 任务保存路径
   */
  public static final Property<String> savePathProperty = new Property<>(DownloadGroupInfo.class, "savePath");

  /**
   * 父任务id
   */
  public static final Property<String> parentIdProperty = new Property<>(DownloadGroupInfo.class, "parentId");

  /**
   * 更新时间
   */
  public static final Property<Long> updTimeProperty = new Property<>(DownloadGroupInfo.class, "updTime");

  /**
   * Columns are listed in table order, the same order as in getCreationQuery and
   * getCompiledStatementQuery; keep all three aligned when adding a column.
   */
  public static final IProperty[] allColumnProperties = new IProperty[]{
    idProperty, nameProperty, groupIdProperty, desProperty, typeProperty, statusProperty, taskSizeProperty, taskCompleteProperty, coverProperty, savePathProperty, parentIdProperty, updTimeProperty};

  public DownloadGroupInfoAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<DownloadGroupInfo> getModelClass() {
    return DownloadGroupInfo.class;
  }

  @Override
  public final String getTableName() {
    // Backticks keep the name quoted in SQL; the same quoted name is repeated literally in every
    // query string below, so a rename must touch all of them.
    return "`XDownloadGroupInfo`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return allColumnProperties;
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, DownloadGroupInfo model) {
    // The id is bound first because `id` is the first placeholder of getCompiledStatementQuery;
    // start 1 then shifts the other fields to placeholders 2 through 12 (name at 2, updTime at 11
    // + 1 = 12).
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DownloadGroupInfo model,
      int start) {
    // Placeholder index is offset plus start: with start 0 the eleven fields fill placeholders
    // 1..11 of getInsertStatementQuery, which leaves out `id` so SQLite assigns it;
    // bindStringOrNull stores a null string as SQL NULL.
    statement.bindStringOrNull(1 + start, model.name);
    statement.bindStringOrNull(2 + start, model.groupId);
    statement.bindStringOrNull(3 + start, model.des);
    statement.bindLong(4 + start, model.type);
    statement.bindLong(5 + start, model.status);
    statement.bindLong(6 + start, model.taskSize);
    statement.bindLong(7 + start, model.taskComplete);
    statement.bindStringOrNull(8 + start, model.cover);
    statement.bindStringOrNull(9 + start, model.savePath);
    statement.bindStringOrNull(10 + start, model.parentId);
    statement.bindLong(11 + start, model.updTime);
  }

  @Override
  public final void bindToContentValues(ContentValues values, DownloadGroupInfo model) {
    // Keys are the backtick-quoted column names; `id` is put only here and not in
    // bindToInsertValues, mirroring the split between the full statement and the insert-only
    // statement.
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, DownloadGroupInfo model) {
    values.put("`name`", model.name);
    values.put("`groupId`", model.groupId);
    values.put("`des`", model.des);
    values.put("`type`", model.type);
    values.put("`status`", model.status);
    values.put("`taskSize`", model.taskSize);
    values.put("`taskComplete`", model.taskComplete);
    values.put("`cover`", model.cover);
    values.put("`savePath`", model.savePath);
    values.put("`parentId`", model.parentId);
    values.put("`updTime`", model.updTime);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DownloadGroupInfo model) {
    // Thirteen bindings for getUpdateStatementQuery: 1-12 rewrite every column, `id` included,
    // with the model's values, and 13 binds the id again for the WHERE clause, so only the row
    // with the model's own id changes.
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.name);
    statement.bindStringOrNull(3, model.groupId);
    statement.bindStringOrNull(4, model.des);
    statement.bindLong(5, model.type);
    statement.bindLong(6, model.status);
    statement.bindLong(7, model.taskSize);
    statement.bindLong(8, model.taskComplete);
    statement.bindStringOrNull(9, model.cover);
    statement.bindStringOrNull(10, model.savePath);
    statement.bindStringOrNull(11, model.parentId);
    statement.bindLong(12, model.updTime);
    statement.bindLong(13, model.getId());
  }

  @Override
  public final boolean exists(DownloadGroupInfo model, DatabaseWrapper wrapper) {
    // The id > 0 test short-circuits, so a model whose id is still 0 is reported as new without a
    // query; otherwise a count over the id clause decides, e.g. id 7 gives true only while row 7
    // is in the table.
    return model.getId() > 0 && SQLite.selectCountOf().from(DownloadGroupInfo.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DownloadGroupInfo model) {
    OperatorGroup clause = OperatorGroup.clause();
    // One condition is enough because `id` is the only primary key column.
    clause.and(idProperty.eq(model.getId()));
    return clause;
  }

  @Override
  public final Property getProperty(String name) {
    // Quoting first lets both name and `name` reach the same case; a column not in this table
    // falls to the default and throws instead of returning null.
    name = QueryBuilder.quoteIfNeeded(name);
    switch (name) {
      case "`id`": {
        return idProperty;
      }
      case "`name`": {
        return nameProperty;
      }
      case "`groupId`": {
        return groupIdProperty;
      }
      case "`des`": {
        return desProperty;
      }
      case "`type`": {
        return typeProperty;
      }
      case "`status`": {
        return statusProperty;
      }
      case "`taskSize`": {
        return taskSizeProperty;
      }
      case "`taskComplete`": {
        return taskCompleteProperty;
      }
      case "`cover`": {
        return coverProperty;
      }
      case "`savePath`": {
        return savePathProperty;
      }
      case "`parentId`": {
        return parentIdProperty;
      }
      case "`updTime`": {
        return updTimeProperty;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void updateAutoIncrement(DownloadGroupInfo model, Number id) {
    // Receives the row id generated on insert; intValue narrows the Number to the model's int id.
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(DownloadGroupInfo model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes creation repeatable on an existing database; declaring `id` INTEGER
    // PRIMARY KEY is what lets the insert statement omit it.
    return "CREATE TABLE IF NOT EXISTS `XDownloadGroupInfo`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `groupId` TEXT, `des` TEXT, `type` INTEGER, `status` INTEGER, `taskSize` INTEGER, `taskComplete` INTEGER, `cover` TEXT, `savePath` TEXT, `parentId` TEXT, `updTime` INTEGER)";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `XDownloadGroupInfo`(`name`,`groupId`,`des`,`type`,`status`,`taskSize`,`taskComplete`,`cover`,`savePath`,`parentId`,`updTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `XDownloadGroupInfo`(`id`,`name`,`groupId`,`des`,`type`,`status`,`taskSize`,`taskComplete`,`cover`,`savePath`,`parentId`,`updTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `XDownloadGroupInfo` SET `id`=?,`name`=?,`groupId`=?,`des`=?,`type`=?,`status`=?,`taskSize`=?,`taskComplete`=?,`cover`=?,`savePath`=?,`parentId`=?,`updTime`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `XDownloadGroupInfo` WHERE `id`=?";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, DownloadGroupInfo model) {
    // Columns that are missing or NULL in the cursor fall back to FlowCursor defaults (0 for
    // numbers, null for strings) rather than throwing.
    model.setId(cursor.getIntOrDefault("id"));
    model.name = cursor.getStringOrDefault("name");
    model.groupId = cursor.getStringOrDefault("groupId");
    model.des = cursor.getStringOrDefault("des");
    model.type = cursor.getIntOrDefault("type");
    model.status = cursor.getIntOrDefault("status");
    model.taskSize = cursor.getIntOrDefault("taskSize");
    model.taskComplete = cursor.getIntOrDefault("taskComplete");
    model.cover = cursor.getStringOrDefault("cover");
    model.savePath = cursor.getStringOrDefault("savePath");
    model.parentId = cursor.getStringOrDefault("parentId");
    model.updTime = cursor.getLongOrDefault("updTime");
  }

  @Override
  public final DownloadGroupInfo newInstance() {
    return new DownloadGroupInfo();
  }

    @Override
    public final ModelSaver<DownloadGroupInfo> createSingleModelSaver() {
        // The auto-increment saver pairs with updateAutoIncrement and getAutoIncrementingId, so a
        // saved model picks up its generated id.
        return new AutoIncrementModelSaver<>();
    }


}
