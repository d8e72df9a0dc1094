/*
 * Sends one HTTP request built from name-value pairs and parses the whole response body as a
 * single JSON object.
 */
package ua.galraro.salads.support;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

// Запрос к серверу: GET - параметры в строке запроса, POST - телом формы в UTF-8. При ошибке null.
public class JSONParser {

	public JSONObject makeHttpRequest(String url, String method,
			List<NameValuePair> params) {
		try {
			// Each name and value is URL-encoded as UTF-8, and pairs are joined with '&', so a=1
			// and b="x y" become a=1&b=x+y.
			StringBuilder query = new StringBuilder();
			for (NameValuePair param : params) {
				if (query.length() > 0)
					query.append('&');
				query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			// Only the exact string "POST" sends a body. Any other method puts the query after
			// '?', even when the query is empty.
			boolean post = method.equals("POST");
			HttpURLConnection connection = (HttpURLConnection) new URL(post ? url : url + "?" + query)
					.openConnection();
			if (post) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));
			StringBuilder text = new StringBuilder();
			String line;
			// readLine strips line ends, so each line gets '\n' back before parsing.
			while ((line = reader.readLine()) != null)
				text.append(line).append('\n');
			reader.close();
			connection.disconnect();
			return new JSONObject(text.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
