/*
 * Wraps a file message that mirrors FileMsgBean. The constructor copies the base header and then
 * the file's name, icon, size, type, MD5, description, remote URL and local path. doReverse writes
 * the same eight values back after the base fields, and reverse() creates the FileMsgBean to fill.
 */
package com.jd.dh.jdh_im.bean;

import jd.jszt.chatmodel.bean.BaseMsgBean;
import jd.jszt.chatmodel.bean.FileMsgBean;

public class FileMessage extends BaseMessage {
    /**文件名*/
    public String fileName;
    /**文件图标*/
    public String fileIcon;
    /**文件大小*/
    public long fileSize;
    /**文件类型*/
    public String fileType;
    /**文件md5*/
    public String fileMd5;
    /**文件描述*/
    public String fileDesc;
    /**文件url*/
    public String fileUrl;
    /**文件本地路径*/
    public String filePath;

    public FileMessage(){}

    public FileMessage(FileMsgBean bean){
        super(bean);
        this.fileName = bean.fileName;
        this.fileIcon = bean.fileIcon;
        this.fileSize = bean.fileSize;
        this.fileType = bean.fileType;
        this.fileMd5 = bean.fileMd5;
        this.fileDesc = bean.fileDesc;
        this.fileUrl = bean.fileUrl;
        this.filePath = bean.filePath;
    }

    @Override
    public void doReverse(BaseMsgBean need) {
        super.doReverse(need);
        // Throws ClassCastException for any bean other than FileMsgBean; reverse() supplies the
        // matching type.
        FileMsgBean fileMsgBean = (FileMsgBean) need;
        fileMsgBean.fileName = fileName;
        fileMsgBean.fileIcon = fileIcon;
        fileMsgBean.fileSize = fileSize;
        fileMsgBean.fileType = fileType;
        fileMsgBean.fileMd5 = fileMd5;
        fileMsgBean.fileDesc = fileDesc;
        fileMsgBean.fileUrl = fileUrl;
        fileMsgBean.filePath = filePath;
    }

    @Override
    public BaseMsgBean reverse() {
        // A fresh bean on each call, so repeated reverse() calls give independent beans that still
        // share string and map references.
        FileMsgBean bean = new FileMsgBean();
        doReverse(bean);
        return bean;
    }
}
