package com.jd.jss.sdk.service.model;

import com.jd.jss.sdk.exceptions.ServiceException;
import com.jd.jss.sdk.service.OnFileUploadListener;
import com.jd.jss.sdk.service.constant.CommonConstants;
import com.jd.jss.sdk.service.utils.LogUtils;
import com.jd.jss.sdk.service.utils.Mimetypes;
import com.jd.jss.sdk.service.utils.ServiceUtils;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * An object key with its metadata map and one data source, either a file or a stream. close()
 * releases the stream.
 */
public class StorageObject extends StorageItemBase implements Closeable{
	private final String TAG = "JSS-SDK";
	/**
	 * Metadata key for the original MD5 hash value of an object.
	 */
	public static final String METADATA_HEADER_ORIGINAL_HASH_MD5 = "original-md5-hash";
	public static final String METADATA_HEADER_HASH_MD5 = "md5-hash";

	protected Long fileSize;
	protected boolean hasReadSource;
	protected boolean isMetadataComplete;

	protected String bucketName;

	/**
	 * 可通过 getDataInputStream方法，或 setDataInputStream 方法为该字段赋值。
	 */
	protected transient InputStream dataInputStream ;

	protected File dataInputFile ;
	public OnFileUploadListener listener;

	protected boolean isCancelFileUpload;

	/**
	 * Only stores the flag.
	 */
	public void setCancelFileUploadFlag(boolean isCancelUpload){
		isCancelFileUpload = isCancelUpload;
	}
	public void setOnFileUploadListener(OnFileUploadListener listener) {
		this.listener = listener;
	}

	/**
	 * Attaches a file to this object and sets name, content length, content type and MD5 hash from it.
	 *
	 * @return false if the MD5 hash could not be computed.
	 */
	public boolean AttachFileObject(File file) {
		// Returns false only when the MD5 step fails. A missing file throws a RuntimeException
		// instead.
		setName(file.getName());
		LogUtils.d(TAG, "StorageObject, StorageObject(File: " + file + ") ---->");
		this.setContentLength(file.length());
		this.setContentType(Mimetypes.getInstance().getMimetype(file));
		if (!file.exists()) {
			throw new RuntimeException("不能读文件: " + file.getAbsolutePath());
		}
		this.setDataInputFile(file);
		try {
			this.setMd5Hash(ServiceUtils.computeMD5Hash(new FileInputStream(file)));
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * Easy constructor for creating an object from a File.
	 *
	 * The content length and content type of the object will be set automatically.
	 *
	 * @param file
	 *            the file to upload.
	 * @throws RuntimeException
	 *             if the file does not exist.
	 */
	public StorageObject(File file) {
		// Any failure while computing the MD5 is swallowed here, so the object is still built
		// without a Content-MD5 entry.
		this(file.getName());
		LogUtils.d(TAG, "StorageObject, StorageObject(File: " + file + ") ---->");
		this.setContentLength(file.length());
		this.setContentType(Mimetypes.getInstance().getMimetype(file));
		if (!file.exists()) {
			throw new RuntimeException("不能读文件: " + file.getAbsolutePath());
		}
		this.setDataInputFile(file);
		try {
			this.setMd5Hash(ServiceUtils.computeMD5Hash(new FileInputStream(file)));
		} catch (Exception e) {
		
		}	
	}
	
	/**
	 * Same setup as the single-argument file constructor. The listener is assigned last.
	 */
	public StorageObject(File file,OnFileUploadListener listener) {
		this(file.getName());
		LogUtils.d(TAG, "StorageObject, StorageObject(File: " + file + ") ---->");
		this.setContentLength(file.length());
		this.setContentType(Mimetypes.getInstance().getMimetype(file));
		if (!file.exists()) {
			throw new RuntimeException("不能读文件: " + file.getAbsolutePath());
		}
		this.setDataInputFile(file);
		try {
			this.setMd5Hash(ServiceUtils.computeMD5Hash(new FileInputStream(file)));
		} catch (Exception e) {
		
		}	
		this.listener = listener;
	}

	public StorageObject(OnFileUploadListener listener) {
		this.listener = listener;
	}

	/**
	 * Easy constructor for creating an object from a String containing some data.
	 *
	 * The content length of the object will be set automatically based on the String's length. The content type will be set to
	 * "text/plain; charset=utf-8".
	 *
	 * @param key
	 *            the name/key of the object.
	 * @param dataString
	 *            the String containing data.
	 * @throws NoSuchAlgorithmException
	 *             on errors retrieving the object's data to calculate a hash value.
	 * @throws IOException
	 *             on errors retrieving the object's data to calculate a hash value.
	 */
	public StorageObject(String key, String dataString) throws NoSuchAlgorithmException, IOException {
		this(key);
		LogUtils.d(TAG, "StoragetObject, StorageObject(key:" + key + ", dataString:" + dataString + ") ---->");
		// The length is the byte count of the encoded string, read through available() on a fresh
		// array stream. It can exceed dataString.length() for non-ASCII text.
		ByteArrayInputStream byteStream = new ByteArrayInputStream(dataString.getBytes(CommonConstants.DEFAULT_ENCODING));
		this.setDataInputStream(byteStream);
		this.setContentLength(byteStream.available());
		this.setContentType("text/plain; charset=utf-8");
		// The hash is taken over the same encoded bytes that the stream delivers.
		this.setMd5Hash(ServiceUtils.computeMD5Hash(dataString.getBytes(CommonConstants.DEFAULT_ENCODING)));
	}

	/**
	 * Easy constructor for creating an object from an array of bytes containing some data.
	 *
	 * The content type of the object will be set to "application/octet-stream".
	 *
	 *
	 * @param key
	 *            the name/key of the object.
	 * @param data
	 *            a byte array containing data.
	 * @throws NoSuchAlgorithmException
	 *             on errors retrieving the object's data to calculate a hash value.
	 * @throws IOException
	 *             on errors retrieving the object's data to calculate a hash value.
	 */
	public StorageObject(String key, byte[] data) throws NoSuchAlgorithmException, IOException {
		this(key);
		LogUtils.d(TAG, "StoragetObject, StorageObject(key:" + key + ", byte[] data:" + data + ") ---->");
		ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
		this.setDataInputStream(byteStream);
		this.setContentLength(byteStream.available());
		this.setContentType("application/octet-stream");
		this.setMd5Hash(ServiceUtils.computeMD5Hash(data));
	}

	/**
	 *
	 * @param key
	 *            the name/key of the object.
	 */
	public StorageObject(String key) {
		super(key);
		LogUtils.d(TAG, "StoragetObject, StorageObject(" + key + ") ---->");
	}

	/**
	 * Create an empty object with no name or data.
	 */
	public StorageObject() {
		super();
		LogUtils.d(TAG, "StoragetObject, StorageObject() ---->");

	}

	@Override
	public Object clone() {
		LogUtils.d(TAG, "StoragetObject, clone() ---->");
		// The copy shares the same stream instance and file, so reading one advances the other.
		// Bucket name, file size, listener and the read and cancel flags are not copied.
		StorageObject copy = new StorageObject(this.getKey());
		copy.dataInputStream = this.dataInputStream;
		copy.isMetadataComplete = this.isMetadataComplete;
		copy.dataInputFile = this.dataInputFile;
		copy.addAllMetadata(this.getMetadataMap());
		return copy;
	}

	@Override
	public String toString() {
		return "StorageObject [key=" + getKey() + ", lastModified=" + getLastModifiedDate() + ", dataInputStream="
				+ dataInputStream + ", Metadata=" + getMetadataMap() + "]";
	}

	/**
	 * @return 所含bucket的名称或为空。 the name of contains bucket in which object,but could be null
	 */
	public String getBucketName() {
		LogUtils.d(TAG, "StoragetObject, getBucketName() ---->");
		return bucketName;
	}

	/**
	 * 指定对象所在的bucket.
	 *
	 * @param bucketName
	 *            the name of the contains bucket
	 */
	public void setBucketName(String bucketName) {
		LogUtils.d(TAG, "StoragetObject, setBucketName(" + bucketName + ") ---->");
		this.bucketName = bucketName;
	}

	/**
	 * @return 文件大小
	 */
	public Long getFileSize() {
		LogUtils.d(TAG, "StoragetObject, getFileSize() ---->");
		return fileSize;
	}

	/**
	 * @param fileSize
	 *            文件大小
	 */
	public void setFileSize(Long fileSize) {
		LogUtils.d(TAG, "StoragetObject, setFileSize(" + fileSize + ") ---->");
		this.fileSize = fileSize;
	}

	/**
	 * @return 此object的数据流
	 */
	public InputStream getDataInputStream() {
		LogUtils.d(TAG, "StoragetObject, getDataInputStream() ---->");
		// Opens the attached file lazily and keeps the stream in the field, so repeated calls
		// return the same, partly read stream. From here on both the file and the stream are set.
		if (dataInputStream == null && dataInputFile != null) {
			try {
				dataInputStream = new FileInputStream(dataInputFile);
			} catch (FileNotFoundException e) {
				throw new ServiceException("Cannot open file input stream", e);
			}
		}
		if (dataInputStream == null)
			return null;

		try {
			// Runs only while the length is unset (0). A stream with nothing available gets -1, so
			// getContentLength() no longer returns 0 and later calls skip this probe. A positive
			// count is stored and also sets hasReadSource through setContentLength.
			if (getContentLength() == 0) {
				int sourceAvailableBytes = dataInputStream.available();
				if (sourceAvailableBytes == 0) {

					setContentLength(-1);
				} else {
					setContentLength(sourceAvailableBytes);
				}
			}
		} catch (IOException e) {
			throw new ServiceException("Cannot open file input stream", e);
		}
		return dataInputStream;
	}

	/**
	 *
	 * @param dataInputStream
	 *            object的数据流 a stream containing this object's data.
	 */
	public void setDataInputStream(InputStream dataInputStream) {
		LogUtils.d(TAG, "StoragetObject, setDataInputStream() ----> dataInputStream: " + dataInputStream);
		// Clearing the file keeps one data source at a time. getDataInputStream would otherwise
		// reopen the file once this stream is closed and nulled.
		this.dataInputFile = null;
		this.dataInputStream = dataInputStream;
	}

	/**
	 * @return 包含此对象数据的文件
	 */
	public File getDataInputFile() {
		LogUtils.d(TAG, "StoragetObject, getDataInputFile() ---->");
		return dataInputFile;
	}

	/**
	 *
	 * @param dataInputFile
	 *            包含此对象数据的文件
	 */
	public void setDataInputFile(File dataInputFile) {
		LogUtils.d(TAG, "StoragetObject, setDataInputFile() ---->");
		// Clearing the stream makes the next getDataInputStream open this file instead of
		// returning an older stream.
		this.dataInputStream = null;
		this.dataInputFile = dataInputFile;
	}

	/**
	 * 关闭此对象的数据流。
	 *
	 * @throws IOException
	 */
	public void closeDataInputStream() throws IOException {
		LogUtils.d(TAG, "StoragetObject, closeDataInputStream() ---->");
		// The field is set to null after closing, so a second call does nothing.
		if (this.dataInputStream != null) {
			this.dataInputStream.close();
			this.dataInputStream = null;
		}
	}

	/**
	 * @return object MD5 hash值的16进制表达方式
	 */
	public String getMd5HashAsHex() {
		LogUtils.d(TAG, "StoragetObject, getMd5HashAsHex() ---->");

		return (String) getMetadata(METADATA_HEADER_HASH_MD5);
	}

	/**
	 * @return object MD5 hash值的base64表达方式
	 */
	public String getMd5HashAsBase64() {
		LogUtils.d(TAG, "StoragetObject, getMd5HashAsBase64() ---->");

		// Lookup order is the Content-MD5 metadata, then the ETag when it is itself an MD5 hash,
		// then the hex "md5-hash" metadata. It returns null when none of them is present.
		String md5DigestBase64 = (String) getMetadata("Content-MD5");
		if (md5DigestBase64 == null) {
			String etag = getETag();
			if (etag != null && ServiceUtils.isEtagAlsoAnMD5Hash(etag)) {
				// the ETag holds the hex encoded MD5 hash
				md5DigestBase64 = ServiceUtils.toBase64(ServiceUtils.fromHex(etag));
			} else {
				if (getMd5HashAsHex() != null) {
					// fall back to the hex encoded MD5 hash from metadata
					md5DigestBase64 = ServiceUtils.toBase64(ServiceUtils.fromHex(getMd5HashAsHex()));
				}
			}
		}
		return md5DigestBase64;
	}

	/**
	 * Sets the object's MD5 hash value.
	 *
	 * @param md5Hash
	 *            设置对象md5的hash值 the object's MD5 hash value.
	 */
	public void setMd5Hash(byte[] md5Hash) {
		LogUtils.d(TAG, "StoragetObject, setMd5Hash() ---->");

		// Stored only as base64 under Content-MD5. getMd5HashAsHex reads "md5-hash", so it does
		// not see this value.
		this.addMetadata("Content-MD5", ServiceUtils.toBase64(md5Hash));
	}

	/**
	 * @return 资源最后修改的时间
	 */
	public Date getLastModifiedDate() {
		LogUtils.d(TAG, "StoragetObject, getLastModifiedDate() ---->");

		// Falls back to the "Date" entry when Last-Modified is absent or not a parsed date.
		Object lastModified = getMetadata("Last-Modified");
		Date lastModifiedDate = lastModified instanceof Date ? (Date) lastModified : null;

		if (lastModifiedDate == null) {
			Object date = getMetadata("Date");
			lastModifiedDate = date instanceof Date ? (Date) date : null;
		}

		return lastModifiedDate;
	}

	/**
	 * @param lastModifiedDate
	 *            资源最后修改的时间
	 */
	public void setLastModifiedDate(Date lastModifiedDate) {
		LogUtils.d(TAG, "StoragetObject, setLastModifiedDate(lastModifiedDate:" + lastModifiedDate + ") ---->");

		this.addMetadata("Last-Modified", lastModifiedDate);
	}

	/**
	 * @return object数据大小
	 */
	public long getContentLength() {

		// Content-Length is kept as a string and parsed back here. An absent entry reads as 0, and
		// a non-numeric one makes Long.parseLong throw NumberFormatException.
		Object o = getMetadata("Content-Length");
		if (o == null)
			return 0L;
		else
			return Long.parseLong(o.toString());
	}

	/**
	 * Set the size in bytes of this object's data.
	 *
	 * @param size
	 *            the size of the object's data.
	 */
	public void setContentLength(long size) {
		LogUtils.d(TAG, "StoragetObject, setContentLength(size: " + size + ") ---->  ");
		this.addMetadata("Content-Length", String.valueOf(size));

		// Only a positive size marks the source as read. Zero or -1 leaves the flag as it was and
		// never clears it.
		if (size > 0) {
			this.setHasReadSource(true);
		}
	}

	/**
	 * @return the MIME content type of this object's data, or null if the type hasn't been set.
	 */
	public String getContentType() {
		LogUtils.d(TAG, "StoragetObject, getContentType() ---->  getMetadata(METADATA_HEADER_CONTENT_TYPE): "
				+ (String) getMetadata("Content-Type"));
		return (String) getMetadata("Content-Type");
	}

	/**
	 * @param contentType
	 *            the MIME content type of this object's data.
	 */
	public void setContentType(String contentType) {
		LogUtils.d(TAG, "StoragetObject, setContentType(ContentType: " + contentType + ") ---->  ");
		this.addMetadata("Content-Type", contentType);
	}

	/**
	 * @return 对象的key或为空
	 */
	public String getKey() {
		LogUtils.d(TAG, "StoragetObject, getKey() ---->  ");
		return super.getName();
	}

	/**
	 * @param key
	 *            the name of the object.
	 */
	public void setKey(String key) {
		LogUtils.d(TAG, "StoragetObject, setKey(key: " + key + ") ---->  ");
		super.setName(key);
	}

	/**
	 * @return 对象的ETag或为空
	 */
	public String getETag() {
		LogUtils.d(TAG, "StoragetObject, getETag() ---->  ");
		String etag = (String) getMetadata("ETag");

		if (etag != null) {
			// Only strip quotation marks when the string starts *and* ends with one, otherwise
			// leave it unmodified.
			String quotationMark = "\"";
			if (etag.startsWith(quotationMark) && etag.endsWith(quotationMark)) {
				return etag.substring(1, etag.length() - 1);
			}
		}
		LogUtils.d(TAG, "StoragetObject, getETag(etag:+" + etag + ")  ");

		return etag;
	}

	/**
	 * @param etag
	 *            the object's etag value.
	 */
	public void setETag(String etag) {
		LogUtils.d(TAG, "StoragetObject, setETag(etag:+" + etag + ")  ---->");

		addMetadata("ETag", etag);
	}

	/**
	 * @return true if the object's metadata has been retrieved from JSS.
	 */
	public boolean isMetadataComplete() {
		LogUtils.d(TAG, "StoragetObject, isMetadataComplete()  ---->");

		return isMetadataComplete;
	}

	/**
	 * @param complete
	 *            indicates whether the object's metadata has been retrieved from JSS.
	 */
	public void setMetadataComplete(boolean complete) {
		LogUtils.d(TAG, "StoragetObject, setMetadataComplete(isMetadataComplete:+" + complete + ")  ---->");

		this.isMetadataComplete = complete;
	}

	/**
	 * Adds a standard metadata item to the object.
	 *
	 * @param name
	 *            The name of the item which is used as a key to the item in the objects metadata Map.
	 * @param value
	 *            The value to add to metadata.
	 */
	@Override
	public void addMetadata(String name, String value) {
		LogUtils.d(TAG, "StoragetObject, addMetadata(name:+" + name + ", String value:" + value + ")  ---->");

		// A value containing "-" is parsed as ISO 8601, any other as RFC 822. If parsing fails the
		// raw string is stored instead, which getLastModifiedDate does not return as a Date.
		if ("Last-Modified".equals(name) || "Date".equals(name)) {
			LogUtils.d(TAG, "---- METADATA_HEADER_LAST_MODIFIED_DATE.equals(name) || METADATA_HEADER_DATE.equals(name) ----");
			try {
				super.addMetadata(name, value.indexOf("-") >= 0 ? ServiceUtils.parseIso8601Date(value)
						: ServiceUtils.parseRfc822Date(value));
				return;
			} catch (ParseException e) {
				// Ignore parse error, just add date as a plain string (see below).
			}
		}
		super.addMetadata(name, value);
	}

	@Override
	public void addAllMetadata(Map<String, Object> metadata) {
		LogUtils.d(TAG, "addAllMetadata() ---->meadata:" + metadata);

		// Only String and Date values are copied, and other types are dropped. Each value passes
		// through addMetadata, so date strings are parsed again.
		for (Map.Entry<String, Object> entry : metadata.entrySet()) {
			Object value = entry.getValue();
			String key = entry.getKey();
			if (value instanceof String) {
				this.addMetadata(key, (String) value);
			} else if (value instanceof Date) {
				this.addMetadata(key, (Date) value);
			} 
		}
	}

	/**
	 * @return
	 * 		the keys/values from the object metadata that are supposed to be modifiable. For the full set of metadata contents
	 *         for the object, see {@link #getMetadataMap()}.
	 */
	public Map<String, Object> getModifiableMetadata() {
		LogUtils.d(TAG, "getModifiableMetadata() ---->");

		// Works on a copy, so the removals leave this object's own metadata untouched.
		Map<String,Object> objectMetadata = new HashMap<String, Object>( this.getMetadataMap());
		objectMetadata.remove("Content-Length");
		objectMetadata.remove("Date");
		objectMetadata.remove("ETag");
		objectMetadata.remove("Last-Modified");
		// Besides length, dates and ETag, these request identifiers are also excluded from the
		// modifiable set.
		objectMetadata.remove("id-2");
		objectMetadata.remove("request-id");

		LogUtils.d(TAG, "objectMetadata: " + objectMetadata);

		return objectMetadata;
	}

	/**
	 * Compares the base64 form of the stored hash with the hash of the file's current contents.
	 */
	public boolean verifyData(File data) throws NoSuchAlgorithmException, IOException {
 
		String hash1 = this.getMd5HashAsBase64();
		String hash2 = ServiceUtils.toBase64(ServiceUtils.computeMD5Hash(new FileInputStream(data)));
		return hash1.equals(hash2);
	}

	public boolean verifyData(byte[] data) throws NoSuchAlgorithmException, IOException {
 
		String hash1 = this.getMd5HashAsBase64();
		String hash2 = ServiceUtils.toBase64(ServiceUtils.computeMD5Hash(data));
		return hash1.equals(hash2);
	}

	/**
	 * Reads the given stream to compute its hash, which consumes it.
	 */
	public boolean verifyData(InputStream data) throws NoSuchAlgorithmException, IOException {
 
		String hash1 = this.getMd5HashAsBase64();
		String hash2 = ServiceUtils.toBase64(
				ServiceUtils.computeMD5Hash(data));
		return hash1.equals(hash2);
	}

	public boolean isHasReadSource() {
		LogUtils.d(TAG, "isHasReadSource() ---->: isHasReadSource: " + hasReadSource);
		return hasReadSource;
	}

	public void setHasReadSource(boolean hasReadSource) {
		LogUtils.d(TAG, "setHasReadSource(hasReadSource: " + hasReadSource + ") ---->");
		this.hasReadSource = hasReadSource;
	}

	@Override
	public void close() {
		LogUtils.d(TAG, "close() ---->");
		// Unlike closeDataInputStream, the field is kept and an IOException is only logged. After
		// this, getDataInputStream returns the closed stream.
		if (this.dataInputStream != null) {
			LogUtils.d(TAG, "---- dataInputStream != null ----");
			try {
				this.dataInputStream.close();
			} catch (IOException ex) {
				LogUtils.e(TAG, "----close Excepiton ----" + ex.toString());
			}
		}
	}

	public static final String CONTENT_DISPOSITION_KEY = "Content-Disposition";

	/**
	 * Format template whose %s takes the file name, giving a quoted filename attachment header.
	 */
	public static final String CONTENT_DISPOSITION_VALUE = "attachment; filename=\"%s\"";

}
