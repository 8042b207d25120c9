/*
 * Calls HttpURLManager's static GET, POST and DELETE helpers directly on the server's routes,
 * built from Constant paths, and parses the text they return as JSON. A refused request or a
 * failed connection comes back as an empty string rather than an exception.
 */
package com.tallaro.batmandelivers.presenter.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tallaro.batmandelivers.ShopTestCase;
import com.tallaro.batmandelivers.domain.model.addtocart.AddtoCart;
import com.tallaro.batmandelivers.domain.utility.Constant;

import org.json.JSONObject;
import org.junit.Test;

import java.net.ServerSocket;

public class HttpURLManagerTest extends ShopTestCase {

    private String url(String route) {
        return server.baseUrl() + route;
    }

    /**
     * Counts bag lines through the Retrofit client, an independent check of what the helpers
     * changed on the server.
     */
    private int cartLines(String token) throws Exception {
        return api().getRequestAddedToCart("Bearer " + token).execute().body().getData().getProducts().size();
    }

    @Test
    public void eachHelperReachesTheServer() throws Exception {
        String token = storeGuestToken();
        // Product 101 gives the bag one line for the GET to see.
        api().postRequestAddToCart("Bearer " + token, new AddtoCart("101")).execute();

        // GET with the header as given.
        JSONObject cart = new JSONObject(HttpURLManager.getData(url(Constant.kGetBag), "Bearer " + token));
        assertEquals(1, cart.getJSONObject("data").getJSONArray("products").length());

        // POST with a JSON body and "Bearer <token>".
        JSONObject body = new JSONObject().put("email", "asha@shop.example");
        JSONObject forgotten = new JSONObject(HttpURLManager.postData(url(Constant.kPostForgotPassword), body, token));
        // The server sends success as the string "true", not a JSON boolean.
        assertEquals("true", forgotten.getString("success"));

        // DELETE with Basic "<token>:".
        JSONObject emptied = new JSONObject(HttpURLManager.deleteData(url(Constant.kEmptyCart), token));
        assertEquals("true", emptied.getString("success"));
        // The DELETE's reply is confirmed by reading the bag again.
        assertEquals(0, cartLines(token));

        // POST without a body, the header as given.
        JSONObject loggedOut = new JSONObject(HttpURLManager.postData(url(Constant.kUserLogout), "Bearer " + token));
        // Only the presence of the success key is checked, not its value.
        assertTrue(loggedOut.has("success"));
    }

    @Test
    public void refusalsAndIoErrorsGiveEmptyText() throws Exception {
        // An unknown bearer is refused, and both helpers return "".
        assertEquals("", HttpURLManager.getData(url(Constant.kGetBag), "Bearer unknown"));
        assertEquals("", HttpURLManager.postData(url(Constant.kUserLogout), "Bearer unknown"));
        int closedPort;
        // Binding port 0 and then closing the socket leaves a free port with nothing listening, so
        // the GET fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals("", HttpURLManager.getData("http://127.0.0.1:" + closedPort + "/", ""));
    }
}
