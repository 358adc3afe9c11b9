package app.download;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * 下载任务 (table XDownloadInfo)
 */
public class DownloadInfo2 extends BaseModel {

    // 主键
    private int id;

    // 任务名
    public String name;

    // 下载地址
    public String url;

    public String urlPath;

    public int id1;

    // 描述
    public String des;

    // 分类
    public int type;

    // 当前状态
    public int status;

    // 总大小
    public long size;

    // 当前进度
    public long curSize;

    // 父任务id
    public String parentId;

    // 任务id
    public String taskId;

    // 组Id
    public String groupId;

    // 任务顺序
    public int order;

    // 任务封面
    public String cover;

    // 任务保存名
    public String saveName;

    // 更新时间
    public long updTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
