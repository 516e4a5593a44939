/*
 * Collects the parameters of one HTTP request: text values and file uploads in two separate
 * concurrent maps, plus an action string and the HTTP method, which starts as GET. Callers fill it
 * with the add overloads, which ignore null keys and values. They read it back as a URL query
 * string through createUrlParams, or as an OkHttp body through getRequestBody, which builds a
 * multipart body when any file is present and a form body otherwise. A key can be in both maps at
 * once, and remove clears it from both.
 */
package com.brivezo.net;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.brivezo.net.core.HttpMethod;
import com.brivezo.util.TextUtil;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** http 请求参数类 */
public final class RequestParams {
	
	/**
	 * A ConcurrentHashMap rejects null keys and values, which is why add filters them out first.
	 */
	private ConcurrentHashMap<String, String> textParams;
    private ConcurrentHashMap<String, FileWrapper> fileParams;
	
	String action;
	/** http请求类型 */
	HttpMethod method ;
	private static String charset = "UTF-8";
	private static HttpMethod defaultMethod = HttpMethod.GET; 

	public RequestParams(){	initParams(); }

	public RequestParams(String action) {
		initParams();
		this.action = action;
	}
	
	/**
	 * Each entry goes through add, so pairs with a null key or value are skipped silently.
	 */
	public RequestParams(Map<String, String> source){
		initParams();
		for(Map.Entry<String, String> entry : source.entrySet())
		{
			add(entry.getKey(), entry.getValue());
		}
	}

	public RequestParams(String key, String value) {
		initParams();
	    add(key, value);
	}

	/**
	 * Copies only the text and file entries: action stays null and method stays GET, whatever the
	 * source held.
	 */
	public RequestParams(RequestParams source) {
		initParams();
		addAll(source);
	}

	private void initParams(){
		textParams = new ConcurrentHashMap<>();
		fileParams = new ConcurrentHashMap<>();
		method = defaultMethod;
	}
	
	public RequestParams setAction(String action) {
		this.action = action;
		return this;
	}
	
	public void setMethod(HttpMethod method){
		this.method = method;
	}

	public String getAction() { return action; }

	public RequestParams add(String key, String value){
		if (key != null && value != null)
		{
			// Adding an existing key replaces its old value.
			textParams.put(key, value);
		}
		return this;
	}
	
	public RequestParams add(String key, int value){
		return add(key, String.valueOf(value));
	}
	
	public RequestParams add(String key, long value){
		return add(key, String.valueOf(value));
	}
	
	public RequestParams add(String key, double value){
		return add(key, String.valueOf(value));
	}
	
	public RequestParams add(String key, boolean value){
		return add(key, String.valueOf(value));
	}
	
	public RequestParams add(String key, File file) {
		// The file's own name becomes the upload name. A null file throws here on getName, before
		// the null check in the four-argument add is reached.
		return add(key, file.getName(), file);
	}
	
	public RequestParams add(String key, String fileName, File file) {
		return add(key, fileName, file, null);
	}
	
	public RequestParams add(String key, String fileName, File file, String mimeType) {
		if(key != null && file != null){
			fileParams.put(key, new FileWrapper(file, fileName, mimeType));
		}
		return this;
	}
	
	public RequestParams add(String key, FileWrapper fileWrapper) {
		if(key != null && fileWrapper != null){
			fileParams.put(key, fileWrapper);
		}
		return this;
	}

	public RequestParams addAll(RequestParams source){
		for(Map.Entry<String, String> entry : source.textParams.entrySet())
		{
			add(entry.getKey(), entry.getValue());
		}
		for(Map.Entry<String, FileWrapper> entry : source.fileParams.entrySet())
		{
			add(entry.getKey(), entry.getValue());
		}
		return this;
	}
	
	public RequestParams remove(String key){
		textParams.remove(key);
		fileParams.remove(key);
		return this;
	}

	public RequestParams removeFile(String key) {
		fileParams.remove(key);
		return this;
	}

	public int size(){
		// A key present in both maps is counted twice.
		return textParams.size() + fileParams.size();
	}
	
	public int fileParamsSize(){
		return fileParams.size();
	}
	
	public boolean isFileParam(String key){
		return fileParams.containsKey(key);
	}

	public void clear() {
		textParams.clear();
		fileParams.clear();
	}
	
	public String getUrlParam(String key) {
		// A null key yields an empty string, but an unknown key yields null.
		return key == null ? "" : textParams.get(key);
	}

	public FileWrapper getFileParams(String key) {
		// A null key yields a FileWrapper with all fields null, while an unknown key yields null.
		return key == null ? new FileWrapper(null, null, null) : fileParams.get(key);
	}
	
	public List<String> getKeyList() {
		List<String> keyList = new ArrayList<>();
		for(Map.Entry entry : textParams.entrySet())
		{
			keyList.add((String) entry.getKey());
		}
		return keyList;
	}
	
	public List<String> getFileKeyList() {
		List<String> keyList = new ArrayList<>();
		for(Map.Entry entry : fileParams.entrySet())
		{
			keyList.add((String) entry.getKey());
		}
		return keyList;
	}
	
	public String createUrlParams(String url){
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		// Each key and value passes through TextUtil.encodeUTF8 and is joined as key=value. With
		// no text params the result is the url followed by a bare "?". Pairs follow the map's
		// iteration order, which is not the order of the add calls.
		return  url + "?" + buildQueryString();
	}

	private String buildQueryString() {
		StringBuilder queryString = new StringBuilder();
		for(Map.Entry<String, String> entry : textParams.entrySet())
		{
			// The "&" goes before every pair except the first, judged by whether the builder is
			// still empty.
			if(queryString.length()>0) {
				queryString.append("&");
			}
			
			String key = entry.getKey();
			String value = entry.getValue();
			queryString.append(TextUtil.encodeUTF8(key));
			queryString.append("=");
			queryString.append(TextUtil.encodeUTF8(value));
		}
		return queryString.toString();
	}

	@NonNull
	public  RequestBody getRequestBody(){
		RequestBody requestBody;
		if(fileParams.size() > 0){
			MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
			for(String key : textParams.keySet()){
				builder.addFormDataPart(key,textParams.get(key));
			}
			// 只上传第一个文件参数
			for(String key : fileParams.keySet()){
				FileWrapper fw = fileParams.get(key);
				RequestBody rb = RequestBody.create(MediaType.parse(fw.getContentType()),fw.getFile());
				builder.addFormDataPart(key,fw.getFileName(),rb);
				// Because of this break only one file is sent. Which one depends on the
				// ConcurrentHashMap iteration order, not on the order in which files were added.
				break;
			}
			requestBody = builder.build();
		}else{
			// Without files the text pairs are form-encoded; with no params at all the body is an
			// empty form.
			FormEncodingBuilder builder = new FormEncodingBuilder();
			for(String key : textParams.keySet()){
				builder.add(key,textParams.get(key));
			}
			requestBody = builder.build();
		}
		return requestBody;
	}
	
	@Override
	public String toString() {
		StringBuilder params = new StringBuilder();
		for(Map.Entry<String, String> entry : textParams.entrySet())
		{
			if(params.length()>0)
				params.append("&");
			params.append(entry.getKey());
			params.append("=");
			params.append(entry.getValue());
		}
		
		for(Map.Entry<String, FileWrapper> entry : fileParams.entrySet())
		{
			if(params.length()>0)
				params.append("&");
			params.append(entry.getKey());
			params.append("=");
			// File entries are shown as the literal FILE and text values are not encoded, so this
			// output differs from buildQueryString.
			params.append("FILE");
		}
		return params.toString();
	}
}
