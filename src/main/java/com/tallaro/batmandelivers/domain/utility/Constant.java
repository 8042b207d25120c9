/*
 * Holds the app's shared strings: a home URL, web payment routes, REST endpoint routes built by
 * appending route paths to one query prefix, a set of plain key names and a developer switch. The
 * final strings are compile-time constants that javac inlines into callers, so changing one means
 * recompiling the classes that use it.
 */
package com.tallaro.batmandelivers.domain.utility;

public class Constant {

    public static final String kHomeURL = "https://shop.example/";
    // web payment pages, as routes on the shop's base URL
    public static final String paymentSuccessUrl = "index.php?route=checkout/success";
    public static final String paymentFailedUrl = "index.php?route=checkout/checkout";
    public static final String urlAddress= "index.php?route=rest/confirm/confirm&page=pay";


    public static final String location = "index.php?route=rest/location/location";
    public static final String locationSave = "index.php?route=rest/location/location_save";

    /**
     * Holds only a query prefix, with no scheme or host. Every endpoint from kPostCredential
     * through kPostState is this prefix plus a route path, so editing it shifts all of them
     * together.
     */
    public static final String kBaseURL = "index.php?route=";
    /**
     * The grant_type=client_credentials parameter is part of the string, so it goes with every use
     * of this constant.
     */
    public static final String kPostCredential = kBaseURL + "feed/rest_api/gettoken&grant_type=client_credentials";
    public static final String kPostLogin = kBaseURL + "rest/login/login";
    public static final String kPostSocialLogin = kBaseURL + "rest/login/sociallogin";

    /**
     * Ends with &, so a caller can append more query parameters; kDeleteWishList below holds the
     * same string.
     */
    public static final String kPostWishlist = kBaseURL + "rest/wishlist/wishlist&";
    public static final String kGetMyOrder = kBaseURL + "rest/order/orders";
    /**
     * Ends with id=, so callers append an id straight after it; kGetProductDetailList, kPutAddress
     * and kGetRelatedProduct follow the same pattern.
     */
    public static final String kGetMyOrderDetails = kBaseURL + "feed/rest_api/orders&id=";
    public static final String kUserLogout = kBaseURL + "rest/logout/logout";

    public static final String kGetReward = kBaseURL + "rest/reward";
    public static final String kPostProductRewords = kBaseURL + "rest/reward/reward";
    public static final String kGetProductRewordsPoint = kBaseURL + "rest/reward/getRewardPoints";
    public static final String kPostValidateRefferal = kBaseURL + "rest/reward/validateReferral";


    /**
     * kGetBag, kDeleteBag and kPostAddBag hold the same cart route, and only their names tell them
     * apart.
     */
    public static final String kGetBag = kBaseURL + "rest/cart/cart";
    public static final String kPutQuantitiyBag = kBaseURL + "rest/cart/updatecartv2";
    public static final String kEmptyCart = kBaseURL + "rest/cart/emptycart";
    public static final String kDeleteBag = kBaseURL + "rest/cart/cart";
    public static final String kPostAddBag = kBaseURL + "rest/cart/cart";

    public static final String kPostForgotPassword = kBaseURL + "rest/forgotten/forgotten";
    public static final String kPostVerifiedOtp = kBaseURL + "feed/rest_api/validateOtp";
    public static final String kPostSignUp = kBaseURL + "rest/register/register";
    public static final String kPostResendOtp = kBaseURL + "feed/rest_api/sendOtp";

    /**
     * The level=3 parameter is fixed here rather than passed by callers.
     */
    public static final String kGetCategories = kBaseURL + "feed/rest_api/categories&level=3";

    public static final String kGetProductList = kBaseURL + "feed/rest_api/products";
    public static final String kGetProductDetailList = kBaseURL + "feed/rest_api/products&id=";
    /**
     * Same string as kSearchTextData; both end in & for parameters the caller supplies.
     */
    public static final String kGetCategoriesProduct = kBaseURL + "feed/rest_api/products&";



    public static final String kGetWishList = kBaseURL + "rest/wishlist/wishlist";
    public static final String kDeleteWishList = kBaseURL + "rest/wishlist/wishlist&";


    /**
     * Same route as kGetShippingAddress, as are the get and post pairs for shipping methods and
     * for payment methods.
     */
    public static final String kPostShippingAddress = kBaseURL + "rest/shipping_address/shippingaddress";
    public static final String kPostGeustShippingAddress = kBaseURL + "rest/guest_shipping/guestshipping";

    public static final String kGetShippingAddress = kBaseURL + "rest/shipping_address/shippingaddress";
    public static final String kPostPaymentAddress = kBaseURL + "rest/payment_address/paymentaddress";
    public static final String kPostContactUsData = kBaseURL + "rest/contact/send";
    public static final String kPostAddress = kBaseURL + "rest/account/address";
    public static final String kPutAddress = kBaseURL + "rest/account/address&id=";
    public static final String kSearchTextData = kBaseURL + "feed/rest_api/products&";


    public static final String kGetShippingMethods = kBaseURL + "rest/shipping_method/shippingmethods";
    public static final String kPostShippingMethod = kBaseURL + "rest/shipping_method/shippingmethods";

    public static final String kGetPaymentMethod = kBaseURL + "rest/payment_method/payments";
    public static final String kPostPaymentMethod = kBaseURL + "rest/payment_method/payments";


    public static final String kConfirmPayment = kBaseURL + "rest/confirm/confirm";

    public static final String kGetRelatedProduct = kBaseURL + "feed/rest_api/related&id=";


    public static final String kPostProductCoupon = kBaseURL + "rest/cart/coupon";


    /**
     * The id parameter is fixed inside the string, so every request made through this constant
     * carries that same id.
     */
    public static final String kPostState = kBaseURL + "feed/rest_api/countries&id=99";

    /**
     * From here through LOCATIONSTATE the fields are public static but not final. They are not
     * compile-time constants, javac does not inline them, and any class can reassign them at
     * runtime.
     */
    public static String MYPREF = "MyPrefForvCamApp";
    public static String GUEST_TOKEN = "guest_token";
    public static String USER_TOKEN = "user_token";
    public static String FIRST_NAME = "firstname";
    public static String LAST_NAME = "lastname";
    public static String CUSTOMER_ID = "customer_id";
    public static String Address_Id = "address_id";
    public static String EMAIL = "email";
    public static String MOBILE = "telephone";
    public static String MOBILEVERICIATION = "mobileverification";



    public static String REWARDS = "rewards";
    public static String REWARDSTEXT = "rewardtext";


    public static String extraFragBundle = "extra_frag_bundle";
    public static String extraFragBundleName = "extra_frag_bundle_name";
    public static String notAddToStack = "notAddToStack";

    public static String BAG_DATA_NUMBER="numberBagData";
    public static String LOCATIONSAVE = "location";

    public static String LOCATIONSTATE = "locationState";
    /**
     * These two are final again and hold names within the app's own package namespace.
     */
    public static final String AVANISH_MESSAGE = "com.tallaro.batmandelivers.domain.Message";
    public static final String AVANISH_RESULT = "com.tallaro.batmandelivers.domain.Result";



    /**
     * DEVELOPER_MODE is a compile-time false, so code guarded by if (Config.DEVELOPER_MODE) may be
     * left out by javac and never runs in this build.
     */
    public static class Config {
        public static final boolean DEVELOPER_MODE = false;
    }


}
