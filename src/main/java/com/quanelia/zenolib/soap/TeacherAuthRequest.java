/*
 * Sends teacher certification data. Static helpers turn picture files into Base64 strings and wrap
 * them in TeaIdentityFileView SoapObjects. The submit methods first set the Authentication header
 * from the user id, then start SUBMIT_AUTHENTICATION or SUBMIT_CERTIFICATE through startTask. Call
 * setCallback before the request completes, because SoapTask reads the callback only at that point
 * and drops the result if none is set.
 */
package com.quanelia.zenolib.soap;

import android.graphics.Bitmap;
import android.util.Base64;

import com.quanelia.zenolib.util.BitmapUtils;

import org.ksoap2clone.serialization.SoapObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

public class TeacherAuthRequest extends SoapClientBase {

	public static TeacherAuthRequest newInstance() {
		return new TeacherAuthRequest();
	}

	public static String encodeFileToBase64(String filePath) throws IOException {
		File file = new File(filePath);
		FileInputStream fin = new FileInputStream(file);
		// Reads the whole file into one array sized from its length, and sends its bytes
		// unchanged.
		byte[] buffer = new byte[(int) file.length()];
		try {
			fin.read(buffer);
		} finally {
			fin.close();
		}
		
		return Base64.encodeToString(buffer, Base64.DEFAULT);
	}
	
	/**
	 * 压缩图片文件
	 * @param filePath 待压缩的图片文件路径
	 * @return 压缩后图片内容的base64编码
	 */
	public static String encodeBitmapToBase64(String filePath) {
		// Decoded with a 1024 by 1024 request size, then re-encoded as JPEG at quality 60.
		Bitmap bm = BitmapUtils.decodeSampledBitmap(filePath,
				1024, 1024);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 60, baos);
		
		// Base64.DEFAULT wraps the output in lines.
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}
	
	/**
	 * The certificatePhotos value of Submit_Certificate: one JPEG picture, Base64-encoded, as a
	 * TeaIdentityFileView of approve type 2 (certificate).
	 */
	public static SoapObject buildCertificateData(String fileData) {
		return buildJpegFileViewRequest(fileData);
	}

	/**
	 * A photos value of Submit_Authentication: the Base64-encoded JPEG pictures, each a
	 * TeaIdentityFileView of the approve type (1 identity card, 2 certificate).
	 */
	public static SoapObject buildImageParam(int approveType, String[] fileData) {
		// Every picture is added under the same property name, so the array serialises as repeated
		// TeaIdentityFileView elements.
		SoapObject photos = new SoapObject("http://tempuri.org/", "ArrayOfTeaIdentityFileView");
		for (String data : fileData) {
			photos.addProperty("TeaIdentityFileView", buildFileViewRequest(approveType, data, ".jpg"));
		}
		return photos;
	}

	public TeacherAuthRequest setCallback(SoapCallback callback) {
		this.callback = callback;
		return this;
	}
	
	public TeacherAuthRequest setAuthParams(String userId, String createTime, String mobile, String verifyCode) {
		HashMap authParams = new HashMap(6);
		authParams.put("user_id", userId);
		authParams.put("mobile", mobile);
		authParams.put("create_time", createTime);
		authParams.put("verify_code", verifyCode);
		
		// version and index are always sent as "1".
		authParams.put("version", String.valueOf(1));
		authParams.put("index", String.valueOf(1));
		
		setAuthHeader(authParams);
		return this;
	}

	/**
	 * Submits the real-name certification: args are the identity-card photos and the certificates
	 * (buildImageParam, or " " when there are none).
	 */
	public void submitAuthentication(String userId, String realName, String idCard, Object...args) {
		// createTime, mobile and verifyCode are null here, so setAuthHeader sends their elements
		// empty.
		setAuthParams(userId, null, null, null);
		HashMap param = new HashMap();
		param.put("realname", realName);
		param.put("idCard", idCard);
		// args needs at least two elements, or this throws ArrayIndexOutOfBoundsException.
		param.put("idCardPhotos", args[0]);
		param.put("certificatePhotos", args[1]);
		startTask(CommonMethod.SUBMIT_AUTHENTICATION, param);
	}

	public void submitCertificate(String userId, Object...args) {
		setAuthParams(userId, null, null, null);
		HashMap param = new HashMap();
		// args[0] is expected to come from buildCertificateData.
		param.put("certificatePhotos", args[0]);
		startTask(CommonMethod.SUBMIT_CERTIFICATE, param);
	}
}
