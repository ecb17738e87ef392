/*
 * Builds and sends SOAP 1.1 requests, optionally with an Authentication header, and runs them off
 * the main thread through SoapTask. A subclass sets callback and, if needed, header via
 * setAuthHeader, then calls startTask. SoapTask calls invokeSoap in the background, then clears
 * task and reports to callback. The header, task and callback fields are shared with SoapTask, and
 * the header stays on the instance for every later call until it is replaced.
 */
package com.quanelia.zenolib.soap;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;
import org.ksoap2clone.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

public class SoapClientBase {

    /**
     * Null means no SOAP header is sent; once set, the header is reused by every later invokeSoap
     * on this instance.
     */
    protected Element header = null;
    /**
     * SoapTask resets this to null when the call finishes or is cancelled.
     */
    protected AsyncTask task = null;
    private String tag = this.getClass().getSimpleName();
    protected SoapCallback callback = null;
    
	/**
	 * 创建教师认证请求，发送教师认证照片给服务器
	 * @param approveType 认证类型
	 * @param fileData 发送图片内容的base64编码
	 * @param fileType 发送图片文件类型的后缀名。（.jpg)
	 */
    public static SoapObject buildFileViewRequest(int approveType, String fileData, String fileType) {
        SoapObject request = new SoapObject("http://tempuri.org/", "TeaIdentityFileView");
        request.addProperty("approve_type", Integer.valueOf(approveType));
        request.addProperty("file_data", fileData);
        request.addProperty("file_type", fileType);
        
        return request;
    }
    
    /**
     * Fixes approve type 2 and the ".jpg" suffix; buildCertificateData relies on it.
     */
    public static SoapObject buildJpegFileViewRequest(String fileData) {
        return buildFileViewRequest(2, fileData, ".jpg");
    }
    
    @SuppressWarnings("rawtypes")
	protected SoapClientBase setAuthHeader(Map params) {
        header = new Element().createElement("http://tempuri.org/", "Authentication");
        
        for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
            Element e = new Element().createElement("http://tempuri.org/", (String) entry.getKey());
            e.addChild(4, entry.getValue() == null ? new String() : entry.getValue());
            header.addChild(2, e);
        }
        return this;
    }
    
    @SuppressWarnings("rawtypes")
	public String invokeSoap(String endPoint, String methodName, Map params) {
    	String soapAction = "\"http://tempuri.org/" + methodName + "\"";
    	String resultData = null;   	
    	try {
    		// Create request 
    		SoapObject request = new SoapObject("http://tempuri.org/", methodName);
    		// A null map sends the method with no arguments.
    		if (params != null) {
    			for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
    				request.addProperty((String) entry.getKey(), entry.getValue());
    			}
    		}
    		
    		// Create envelope (SOAP 1.1)
    		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
    		if (header != null) {
    			envelope.headerOut = new Element[1];
    			envelope.headerOut[0] = header;
    		}
    		envelope.bodyOut = request;
    		// dotNet makes the envelope encode properties the way ASP.NET services expect.
    		envelope.dotNet = true;
    		envelope.setOutputSoapObject(request);
    		
    		// Send request
    		HttpTransportSE transport = new HttpTransportSE(endPoint, 8000);
    		transport.call(soapAction, envelope);
    		
    		// Process response
    		if (envelope.bodyIn instanceof SoapObject) {
    			// For these services the first property holds the method's result value.
    			resultData = ((SoapObject) envelope.bodyIn).getProperty(0).toString();
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} 
    	
    	return resultData;
	}
	
    @SuppressWarnings("unchecked")
	protected void startTask(SoapMethod method, HashMap params) {
    	task = new SoapTask(this, method).execute(new HashMap[]{params});
    }
}
