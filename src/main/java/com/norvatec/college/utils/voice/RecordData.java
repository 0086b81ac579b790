/*
 * Holds the state of one recording session and keeps it as JSON in a temp.conf file inside a
 * folder of its own under the app's record folder. restore rebuilds the object from that file, or
 * starts over with an empty folder when there is nothing usable. start, pause and stop each change
 * the status and save the whole object at once. putAction collects, per page, the times at which
 * actions happened; these reach the file only on the next save.
 */
package com.norvatec.college.utils.voice;

import android.text.TextUtils;

import com.norvatec.college.App;
import com.norvatec.college.utils.DateUtils;
import com.norvatec.college.utils.FileUtil;
import com.norvatec.college.utils.JSONHelper;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RecordData {
    /**
     * 文件所在目录
     */
    private String parentPath;
    /**
     * 文件路径及名称
     */
    private String filename;
    /**
     * 音频时长
     */
    private long duration;
    /**
     * Drives restore: a saved RECORDING status is not trusted and leads to a fresh record.
     */
    private SuMediaRecorder.Status status;
    //同一ppt下动作
    /**
     * Map key--wareId,
     * value--动作时间序列
     */
    private Map<String, List<String>> actions;


    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Map<String, List<String>> getActions() {
        return actions;
    }

    public void setActions(Map<String, List<String>> actions) {
        this.actions = actions;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public SuMediaRecorder.Status getStatus() {
        return status;
    }

    public void setStatus(SuMediaRecorder.Status status) {
        this.status = status;
    }

    public static RecordData restore(String filename) {
        String parent = App.getRecordFolder();
        // The folder is named after the file without its extension, e.g. "lesson.pcm" gives folder
        // "<records>/lesson" and file "<records>/lesson/lesson.pcm". A name with no dot makes
        // indexOf return -1, and substring then throws.
        String path = parent + "/" + filename.substring(0, filename.indexOf("."));
        String data = FileUtil.read(path + "/temp.conf");
        RecordData tempData = null;
        if (!TextUtils.isEmpty(data)) {
            tempData = JSONHelper.fromJson(data, RecordData.class);
        }
        // Missing or unparsable data, a null status or a saved RECORDING status are all handled
        // the same way: the folder is deleted and a NOTSTART record with zero duration and no
        // actions is returned. This record is not saved until a later status change.
        if (tempData == null
                || tempData.status == null
                || tempData.getStatus() == SuMediaRecorder.Status.RECORDING) {
            tempData = new RecordData();
            tempData.parentPath = path;
            tempData.filename = path + "/" + filename;
            tempData.status = SuMediaRecorder.Status.NOTSTART;
            tempData.duration = 0;
            tempData.actions = new HashMap<>();
            File dir = new File(path);
            FileUtil.deleteDir(dir);
        }
        return tempData;
    }

    /**
     * Clears the state in memory and deletes the whole folder, temp.conf included, so a later
     * restore also starts fresh.
     */
    public void reset() {
        this.status = SuMediaRecorder.Status.NOTSTART;
        this.duration = 0L;
        this.actions.clear();
        File dir = new File(getParentPath());
        FileUtil.deleteDir(dir);
    }

    /**
     * The page number is turned into a string key, e.g. page 3 goes under "3". Times are added in
     * call order, formatted by DateUtils.
     */
    public void putAction(long page, long duration) {
        String key = String.valueOf(page);
        List<String> list = this.actions.get(key);
        if (list == null) {
            list = new LinkedList<>();
            this.actions.put(key, list);
        }
        list.add(DateUtils.millis2MMssmisc(duration));
    }

    public void start() {
        this.status = SuMediaRecorder.Status.RECORDING;
        saveToFile();
    }

    public void pause() {
        this.status = SuMediaRecorder.Status.PAUSE;
        saveToFile();
    }

    /**
     * pause() saves PAUSE first and VIDEOING is then set only in memory, so the file still reads
     * PAUSE until the next save.
     */
    public void playVideo() {
        pause();
        this.status = SuMediaRecorder.Status.VIDEOING;
    }

    public void saveToFile() {
        String temData = JSONHelper.toJson(this);
        FileUtil.save(this.getParentPath() + "/temp.conf", temData);
    }

    public void stop() {
        this.status = SuMediaRecorder.Status.STOP;
        saveToFile();
    }
}
