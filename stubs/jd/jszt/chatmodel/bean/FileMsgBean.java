/* Stand-in for the vendor IM core's file message bean (JSZT). */
package jd.jszt.chatmodel.bean;

public class FileMsgBean extends BaseMsgBean {
    public String fileName, fileIcon, fileType, fileMd5, fileDesc, fileUrl, filePath;
    public long fileSize;
}
