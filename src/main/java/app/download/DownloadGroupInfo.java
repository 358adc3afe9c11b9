package app.download;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * 下载任务组 (table XDownloadGroupInfo)
 */
public class DownloadGroupInfo extends BaseModel {

    // 主键
    private int id;

    // 任务名
    public String name;

    // 组Id
    public String groupId;

    // 描述
    public String des;

    // 任务类型
    public int type;

    // 当前状态
    public int status;

    // 任务数
    public int taskSize;

    // 已完成的任务数
    public int taskComplete;

    // 任务封面
    public String cover;

    // 任务保存路径
    public String savePath;

    // 父任务id
    public String parentId;

    // 更新时间
    public long updTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
