/*
 * Uploads and removes media files on the REST service. addMidia resizes a local image and wraps it
 * in a Volley MultipartRequest whose callbacks report the resulting Midia, or null, to a
 * MidiaAdapter. atualizarMidia does a blocking multipart post of a file path and returns the new
 * id, and deleteMidia issues a DELETE by id. Only a status of 999 counts as a result, and only the
 * first element of the "retorno" array is read.
 */
package br.com.welvinia.kontroleoff.dao;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.adap.MidiaAdapter;
import br.com.welvinia.kontroleoff.bean.Midia;
import br.com.welvinia.kontroleoff.bean.RetornoMidia;
import br.com.welvinia.kontroleoff.cv.MultipartRequest;
import br.com.welvinia.kontroleoff.enums.EnumUrlWebService;
import br.com.welvinia.kontroleoff.enums.RequestMethod;
import br.com.welvinia.kontroleoff.utils.ResizeFileImage;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MidiaDAO extends RestDAO {
	
	/**
	 * Rebuilt at the start of each addMidia call, so it only holds the latest upload address.
	 */
	private StringBuilder urlPost = new StringBuilder();
	private Context context;

	public MidiaDAO(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * The request is only built and returned here; nothing in this method sends it, so the caller
	 * must enqueue it.
	 */
	public MultipartRequest addMidia(final String path, final MidiaAdapter listener ) {
		urlPost = new StringBuilder();
		urlPost.append(EnumUrlWebService.ADD_MIDIA.getUrl());
		String idLocal = "0";
		// The image is resized before upload; the helper gets the original path, the size argument
		// 320 and the context.
		File file = new ResizeFileImage(path, 320, context).getResizeFile(context);
		Map<String, String> params = new HashMap<String, String>();
		Log.i("ADD MIDIA->", urlPost.toString());
		MultipartRequest req = new MultipartRequest(urlPost.toString(), params, new Response.Listener<JSONObject>() {
														@Override
														public void onResponse(JSONObject response) {
															Log.i("ADD MIDIA->", response.toString());
															new RetornoMidia();
															Midia midiaRetornada = null;
															try{
																Gson gson = new Gson();
																if(getStatus(response) == 999){
																	if(!response.isNull("retorno")){
																		JSONArray jsonArray = response.getJSONArray("retorno");
																		JSONObject jsonItens = jsonArray.getJSONObject(0);
																		midiaRetornada = gson.fromJson(jsonItens.getJSONObject("Midia").toString(), Midia.class);
																	}
																}
															} catch (JSONException e) {
																Log.e("JSONException method addMidia->", e.getLocalizedMessage());
															}
															// The listener is called once per response: with the
															// parsed Midia, or with null when the status is not
															// 999, "retorno" is null or the JSON is malformed.
															listener.getMidia(midiaRetornada);
														}
									},
									new Response.ErrorListener() {
									     @Override
									     public void onErrorResponse(VolleyError error) {
									    	 // Volley errors also reach the listener as a null
									    	 // Midia, so callers handle every failure through the
									    	 // same method.
									    	 listener.getMidia((Midia)null);
									     }
									}, file, idLocal){
										@Override
										 public Map<String, String> getHeaders() throws AuthFailureError {
										     // Headers come from the enclosing DAO's
										     // getHeadersAuthSemContentType instead of the
										     // request's own defaults.
										     return MidiaDAO.this.getHeadersAuthSemContentType();
										 }
									}; 
		return req;
	}
	
	public long atualizarMidia(Midia midia) throws Exception {
		long idMidia = 0;
		StringBuilder urlPost = new StringBuilder();
		urlPost.append(EnumUrlWebService.ADD_MIDIA.getUrl());
		RequestMethod method = RequestMethod.POST_MULTIPART;
		Log.i("executarPost - URL ->", urlPost.toString());
		// The file path itself is passed as the body, with the POST_MULTIPART method.
		JSONObject response = super.executarMethod(urlPost.toString(), midia.getPath(), method );
		if(response != null && !response.isNull("retorno")){	
			Gson gson = new Gson();
			try{
				Log.i("executarPost - Resposta ->", response.toString());
				boolean status = getStatus(response) == 999 ? true: false;
				if(status){ 
					JSONArray jsonArray = response.getJSONArray("retorno");
					JSONObject jsonItens = jsonArray.getJSONObject(0);
					Midia midiaRetornada = gson.fromJson(jsonItens.getJSONObject("Midia").toString(), Midia.class);
					idMidia = midiaRetornada.getId();
				}
			}catch (Exception e) {
				Log.e("Exception method atualizarMidia in MidiaDAO->", e.getLocalizedMessage());
			}
		}	
		// Stays 0 when the response is null, lacks "retorno", has another status or fails to
		// parse.
		return idMidia;
	}
	
	public boolean deleteMidia(Long idMidia) throws Exception {
		String urlPost = EnumUrlWebService.DELETE_MIDIA.getUrl(idMidia);
		Log.i("deleteMidia - URL ->", urlPost);
		JSONObject response = super.delete(urlPost, "" );
		if(response != null){
			try {
				Log.i("deleteMidia - Resposta ->", response.toString());
				// Returns true only on status 999; a null response or an exception yields false.
				return getStatus(response) == 999 ? true: false;
			} catch (Exception e) {
				Log.e("JSONException method deleteMidia in MidiaDAO->", e.getLocalizedMessage());
			}
		}
		return false;
	}
	
}
