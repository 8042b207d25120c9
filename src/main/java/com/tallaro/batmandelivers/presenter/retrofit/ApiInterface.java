/*
 * Declares the shop's REST API for Retrofit. Each method maps one HTTP method and route on the
 * server's index.php entry point to a typed Call. Request bodies and query parameters are
 * serialized by whatever converter the Retrofit instance carries. Routes live in a route query
 * parameter, so one path with different HTTP methods selects different actions, for example GET,
 * POST and DELETE on the cart route. Every method takes a token or credentials in an Authorization
 * header, and requestCredential asks for a token with a client_credentials grant. The other
 * methods cover login and signup, catalogue and search, cart, coupons and rewards, addresses,
 * payment and shipping choice, order confirmation, orders, wishlist, OTP, location and contact.
 */
package com.tallaro.batmandelivers.presenter.retrofit;

import com.tallaro.batmandelivers.domain.model.address.AddressResponse;
import com.tallaro.batmandelivers.domain.model.address.EditAddressForPost;
import com.tallaro.batmandelivers.domain.model.address.ExistingAddressRequest;
import com.tallaro.batmandelivers.domain.model.address.ExistingAddressShippingRequest;
import com.tallaro.batmandelivers.domain.model.address.NewAddressForPost;
import com.tallaro.batmandelivers.domain.model.address.NewAddressResponse;
import com.tallaro.batmandelivers.domain.model.addtocart.AddtoCart;
import com.tallaro.batmandelivers.domain.model.addtocart.DeletetoCart;
import com.tallaro.batmandelivers.domain.model.addtocart.PutToCart;
import com.tallaro.batmandelivers.domain.model.addtocart.ResponseOfAddToCart;
import com.tallaro.batmandelivers.domain.model.buy.BuyResponse;
import com.tallaro.batmandelivers.domain.model.category.CategoryMain;
import com.tallaro.batmandelivers.domain.model.cluster.CouponRequest;
import com.tallaro.batmandelivers.domain.model.cluster.CredentialResponse;
import com.tallaro.batmandelivers.domain.model.cluster.OtpModel;
import com.tallaro.batmandelivers.domain.model.cluster.OtpResendModel;
import com.tallaro.batmandelivers.domain.model.cluster.RedeemModel;
import com.tallaro.batmandelivers.domain.model.contactus.ContactUsRequest;
import com.tallaro.batmandelivers.domain.model.contactus.ContactUsResponse;
import com.tallaro.batmandelivers.domain.model.home.HomeCategoryResponse;
import com.tallaro.batmandelivers.domain.model.home.HomeResponse;
import com.tallaro.batmandelivers.domain.model.location.LocationModel;
import com.tallaro.batmandelivers.domain.model.location.LocationModelResponse;
import com.tallaro.batmandelivers.domain.model.location.LocationSaveRequest;
import com.tallaro.batmandelivers.domain.model.login.LoginRequest;
import com.tallaro.batmandelivers.domain.model.login.LoginResponse;
import com.tallaro.batmandelivers.domain.model.method.PaymentMethodRequest;
import com.tallaro.batmandelivers.domain.model.method.ShippingMethodRequest;
import com.tallaro.batmandelivers.domain.model.myorder.MyOrderResponse;
import com.tallaro.batmandelivers.domain.model.order.OrderListResponse;
import com.tallaro.batmandelivers.domain.model.signup.SignUpRequest;
import com.tallaro.batmandelivers.domain.model.signup.SignUpResponse;
import com.tallaro.batmandelivers.domain.model.state.StateResponse;
import com.tallaro.batmandelivers.domain.model.wishlist.DelWishResponse;
import com.tallaro.batmandelivers.domain.model.wishlist.WishListResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation at run time from these annotations. Each returned Call runs
 * once, either through execute on the calling thread or through enqueue with a callback, and must
 * be cloned to be sent again. The header name varies between Authorization and authorization,
 * which HTTP matches without regard to case.
 */
public interface ApiInterface {

    // get access token
    @POST("index.php?route=feed/rest_api/gettoken&grant_type=client_credentials")
    Call<CredentialResponse> requestCredential(@Header("Authorization") String credentials);

    // login User
    @Headers("Content-Type: application/json")
    @POST("index.php?route=rest/login/login")
    Call<LoginResponse> getCredentialUser(@Header("authorization") String token, @Body LoginRequest loginRequest);

    // signup User
    @Headers("Content-Type: application/json")
    @POST("index.php?route=rest/register/register")
    Call<SignUpResponse> postRequestSignUP(@Header("authorization") String authoriation, @Body SignUpRequest signUpRequest);

    // get Categorized Product
    @Headers("Content-Type: application/json")
    @GET("index.php?route=feed/rest_api/categories&level=3")
    Call<HomeResponse> getProduct(@Header("Authorization") String token);

    // get states
    @Headers("Content-Type: application/json")
    @GET("index.php?route=feed/rest_api/countries&id=99")
    Call<StateResponse> getState(@Header("Authorization") String token);

    //logout process
    @Headers("Content-Type: application/json")
    @POST("index.php?route=rest/logout/logout")
    Call<LoginResponse> postLogout(@Header("Authorization") String credentials);

    // post Existing address
    @Headers("Content-Type: application/json")
    @POST("index.php?route=rest/payment_address/paymentaddress")
    Call<NewAddressResponse> postNewAddressExisting(@Header("Authorization") String token, @Body ExistingAddressRequest existingAddress);

    // post shipping Existing address
    @Headers("Content-Type: application/json")
    @POST("index.php?route=rest/shipping_address/shippingaddress")
    Call<NewAddressResponse> postShippingAddressExisting(@Header("Authorization") String token, @Body ExistingAddressShippingRequest existingAddress);

    // update cart quantity
    @Headers("Content-Type: application/json")
    @PUT("index.php?route=rest/cart/updatecartv2")
    Call<ResponseOfAddToCart> putRequestQuantitiyToCart(@Header("Authorization") String credentials, @Body PutToCart putToCartObject);

    // get Added products to Cart
    @GET("index.php?route=rest/cart/cart")
    @Headers("Content-Type: application/json")
    Call<BuyResponse> getRequestAddedToCart(@Header("Authorization") String credentials);

    // Empty Cart product
    @DELETE("index.php?route=rest/cart/emptycart")
    @Headers("Content-Type: application/json")
    Call<ResponseOfAddToCart> putEmptyCart(@Header("Authorization") String credentials);

    // get Address List
    @Headers("Content-Type: application/json")
    @GET("index.php?route=rest/shipping_address/shippingaddress")
    Call<AddressResponse> getRequestAddressList(@Header("Authorization") String credentials);

    /**
     * Applies a coupon code to the current cart. Like the reward and referral calls, it answers
     * with RedeemModel, so callers read the outcome from that shared response type.
     */
    @Headers("Content-Type: application/json")
    @POST("index.php?route=rest/cart/coupon")
    Call<RedeemModel> postRequestCoupon(@Header("Authorization") String credentials, @Body CouponRequest coupon);

    // order List
    @Headers("Content-Type: application/json")
    @GET("index.php?route=rest/order/orders")
    Call<OrderListResponse> myOrderListGet(@Header("Authorization") String credentials, @Query("user") String user);

    // post Reward Points
    @Headers("Content-Type: application/json")
    @POST("index.php?route=rest/reward/reward")
    Call<RedeemModel> postRequestRewardsPoint(@Header("Authorization") String credentials, @Body LocationSaveRequest reward);

    // get Reward Points
    @Headers("Content-Type: application/json")
    @GET("index.php?route=rest/reward/getRewardPoints")
    Call<RedeemModel> getRequestRewardsPoint(@Header("Authorization") String credentials);

    // get Payment method
    @Headers("Content-Type: application/json")
    @GET("index.php?route=rest/payment_method/payments")
    Call<NewAddressResponse> getRequestPaymentMethod(@Header("authorization") String token);

    //postPaymentMethod
    @Headers("Content-Type: application/json")
    @POST("index.php?route=rest/payment_method/payments")
    Call<NewAddressResponse> postPaymentMethod(@Header("authorization") String token, @Body PaymentMethodRequest paymentMethod);

    // get Shipping method
    @Headers("Content-Type: application/json")
    @GET("index.php?route=rest/shipping_method/shippingmethods")
    Call<NewAddressResponse> getRequestShippingMethod(@Header("authorization") String token);

    //postShippingMethod
    @Headers("Content-Type: application/json")
    @POST("index.php?route=rest/shipping_method/shippingmethods")
    Call<NewAddressResponse> postShippingMethod(@Header("authorization") String token, @Body ShippingMethodRequest shippingMethod);

    // postconfirm
    @Headers("Content-Type: application/json")
    @POST("index.php?route=rest/confirm/confirm")
    Call<NewAddressResponse> postConfirmMethod(@Header("authorization") String token);

    // putconfirm
    @Headers("Content-Type: application/json")
    @PUT("index.php?route=rest/confirm/confirm")
    Call<NewAddressResponse> postConfirmPutMethod(@Header("authorization") String token);

    // get products of a category
    @GET("index.php?route=feed/rest_api/products&")
    @Headers("Content-Type: application/json")
    Call<HomeCategoryResponse> getsubProduct(@Header("Authorization") String credentials,
                                             @Query("category") String category,
                                             @Query("limit") int limit,
                                             @Query("page") int page);

    // search products
    @GET("index.php?route=feed/rest_api/products&")
    @Headers("Content-Type: application/json")
    Call<HomeCategoryResponse> getsubProductViaSearch(@Header("Authorization") String credentials,
                                                      @Query("search") String search,
                                                      @Query("limit") int limit,
                                                      @Query("page") int page);

    /**
     * Asks the server to send a fresh OTP. It uses PUT on sendOtp, while checking a code uses POST
     * on validateOtp below; both reply with RedeemModel.
     */
    @Headers("Content-Type: application/json")
    @PUT("index.php?route=feed/rest_api/sendOtp")
    Call<RedeemModel> postRequestForNewOtp(@Header("Authorization") String credentials, @Body OtpResendModel otpResendModel);

    /**
     * Sends the code the user typed for checking, and the verdict comes back in the RedeemModel
     * body.
     */
    @Headers("Content-Type: application/json")
    @POST("index.php?route=feed/rest_api/validateOtp")
    Call<RedeemModel> postRequestOtp(@Header("Authorization") String credentials, @Body OtpModel otpModel);


    @Headers("Content-Type: application/json")
    @POST("index.php?route=rest/cart/cart")
    Call<ResponseOfAddToCart> postRequestAddToCart(@Header("Authorization") String credentials, @Body AddtoCart body);

    // delete from cart
    @HTTP(method = "DELETE", path = "index.php?route=rest/cart/cart", hasBody = true)
    @Headers("Content-Type: application/json")
    Call<ResponseOfAddToCart> requestDeleteToCart(@Header("Authorization") String Credentials, @Body DeletetoCart deletetoCart);

    // Request location
    @POST("index.php?route=rest/location/location")
    Call<LocationModelResponse> requestLocation(@Header("Authorization") String Credentials, @Body LocationModel location);

    /**
     * Stores a location. requestLocation above posts a LocationModel to the location route, while
     * this method posts a LocationSaveRequest to location_save; postRequestRewardsPoint also sends
     * a LocationSaveRequest as its body.
     */
    @POST("index.php?route=rest/location/location_save")
    Call<LocationModelResponse> requestLocationSave(@Header("Authorization") String Credentials, @Body LocationSaveRequest location);

    /**
     * Checks a referral code, and the same RedeemModel type is both the body sent and the response
     * read back.
     */
    @POST("index.php?route=rest/reward/validateReferral")
    Call<RedeemModel> requestRedeem(@Header("Authorization") String Credentials, @Body RedeemModel redeemModel);

    // delete wishlist item
    @DELETE("index.php?route=rest/wishlist/wishlist&")
    @Headers("Content-Type: application/json")
    Call<DelWishResponse> deleteWishPost(@Header("authorization") String Credentials, @Query("id") String id);

    // add to wishlist
    @Headers("Content-Type: application/json")
    @POST("index.php?route=rest/wishlist/wishlist&")
    Call<HomeResponse> wishPost(@Header("authorization") String credentials, @Query("id") String id);

    @GET("index.php?route=feed/rest_api/products&id=")
    @Headers("Content-Type: application/json")
    Call<CategoryMain> getsubProductDetails(@Header("Authorization") String credentials,
                                            @Query("id") String id);

    /**
     * Creates an address on the account route, and editPutAddress below changes one with PUT on
     * the same route, picked by id.
     */
    @Headers("Content-Type: application/json")
    @POST("index.php?route=rest/account/address")
    Call<NewAddressResponse> newPostAddress(@Header("Authorization") String authoriation, @Body NewAddressForPost address);

    /**
     * Lists the wishlist. wishPost and deleteWishPost add and remove an item on the same route,
     * passing its id as a query parameter.
     */
    @GET("index.php?route=rest/wishlist/wishlist")
    @Headers("Content-Type: application/json")
    Call<WishListResponse> wishListGet(@Header("Authorization") String authorizaiton);

    /**
     * Gets the details of a single order by id from the feed orders route, with the same doubled
     * id as getsubProductDetails. The order list in myOrderListGet comes from the rest order route
     * with a user parameter instead.
     */
    @GET("index.php?route=feed/rest_api/orders&id=")
    @Headers("Content-Type: application/json")
    Call<MyOrderResponse> getRequestMyOrderDetails(@Header("Authorization") String Authorization, @Query("id") String id);

    /**
     * Fetches the referral id and reward text of the user the token belongs to.
     */
    @GET("index.php?route=rest/reward")
    @Headers("Content-Type: application/json")
    Call<RedeemModel> getRewards(@Header("Authorization") String Authorization);

    /**
     * Replaces the address with this id using the body fields; the id is appended after the empty
     * id already in the path.
     */
    @PUT("index.php?route=rest/account/address&id=")
    @Headers("Content-Type: application/json")
    Call<NewAddressResponse> editPutAddress(@Header("Authorization") String Authorization, @Query("id") String id, @Body EditAddressForPost body);

    /**
     * Posts the contact form content and returns the server's reply as ContactUsResponse.
     */
    @POST("index.php?route=rest/contact/send")
    @Headers("Content-Type: application/json")
    Call<ContactUsResponse> submitQueryForm(@Header("authorization") String Authorization,@Body ContactUsRequest contactUsRequest);

}
