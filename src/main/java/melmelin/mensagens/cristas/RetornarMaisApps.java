/*
 * Fetches a list of other apps as soon as it is constructed. The caller's params, plus fixed
 * language, version and country fields, are posted to url, and the "apps" array in the reply
 * becomes App objects with the Base64 name and description decoded. The listener set through
 * setListener receives the list only after the whole array has parsed. A JSONException anywhere
 * stops parsing, and no callback fires.
 */
package melmelin.mensagens.cristas;

import com.loopj.android.http.Base64;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetornarMaisApps {

	private final ArrayList apps = new ArrayList();

	private OnCompleteEventListener listener;


	public interface OnCompleteEventListener {

		void onComplete(ArrayList apps);

	}

	public RetornarMaisApps(String url, Map params) {

		// Copies the caller's entries; the fixed keys below replace any caller entry with the same
		// name.
		RequestParams myParams = new RequestParams(params);
		myParams.put("hashSeg", "YOUR_HASH_SEG");
		myParams.put("idioma", Confs.language);
		myParams.put("versao", Confs.appVersion);
		myParams.put("apiVersion", Confs.sdkVersion);
		myParams.put("codePais", Confs.country);
		myParams.put("storyViewVersion", Confs.storyViewVersion);


		// The request is tagged with the app context's class name, so it can be cancelled together
		// with other requests that carry that tag.
		ASyncHttpProvider.getClient().post(Utilidades.getAppContext(), url, myParams, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				try {

					JSONArray appsArray = response.getJSONArray("apps");

					for (int i = 0; i < appsArray.length(); i++) {

						JSONObject jsonObject = appsArray.getJSONObject(i);

						long id = jsonObject.getLong("id");
						// The decoded bytes become a String in the platform default charset.
						String title = new String(Base64.decode(jsonObject.getString("nome"), Base64.DEFAULT));
						String description = new String(Base64.decode(jsonObject.getString("descricao"), Base64.DEFAULT));
						String img = jsonObject.getString("img");
						String packageName = jsonObject.getString("package_name");

						App app = new App();
						app.setId(id);
						app.setTitle(title);
						app.setDescription(description);
						app.setImageName(img);
						app.setPackageName(packageName);

						apps.add(app);

					}

					// A null listener loses the result, so setListener must be called before the
					// response arrives; items already added stay in apps even when a later entry
					// fails.
					if (listener != null) {
						listener.onComplete(apps);
					}


				}
				catch (JSONException e) {
				}

			}
		}).setTag(Utilidades.getAppContext().getClass().getName());


	}

	public void setListener(OnCompleteEventListener listener) {
		this.listener = listener;
	}


}
