// Stand-in for Aria 3.8 (com.arialyy.aria): a single-file task record.
package com.arialyy.aria.core.common;

import com.arialyy.aria.core.inf.IEntity;
import com.arialyy.aria.orm.DbEntity;

public abstract class AbsNormalEntity extends DbEntity implements IEntity {

    public abstract String getUrl();
}
