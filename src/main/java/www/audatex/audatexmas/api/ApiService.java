/*
 * Declares the HTTP endpoints the app calls, for Retrofit to turn into a working implementation.
 * Each method returns a Call, which does nothing until it is executed or enqueued and can run only
 * once. Paths are relative and are resolved against the Retrofit instance's base URL. Responses
 * are read into the bean classes, into a raw ResponseBody, or discarded as Void. Requests carry
 * data as path segments, query parameters, form fields, multipart parts, a converted body or an
 * Authorization header.
 */
package www.audatex.audatexmas.api;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import www.audatex.audatexmas.bean.EventLog;
import www.audatex.audatexmas.bean.ManHour;
import www.audatex.audatexmas.bean.Manufacturer;
import www.audatex.audatexmas.bean.PageResponse;
import www.audatex.audatexmas.bean.PushRecord;
import www.audatex.audatexmas.bean.User;
import www.audatex.audatexmas.bean.Vehicle;
import www.audatex.audatexmas.bean.VehicleInfo;

/**
 * Path values replace the braces in the URL, so closeOrder("A1") requests audatex/closeOrder/A1
 * and deleteOrder("A1") sends DELETE to audatex/A1. The multipart methods need the RequestBody and
 * MultipartBody.Part built by the caller. login takes the whole Authorization header value.
 */
public interface ApiService {
    //选择维修机型
    @GET("audatex/models")
    Call<List<Manufacturer>> getVehicleModels();

    //选择车辆子型号
    @GET("audatex/submodels/{mainModel}")
    Call<List<Manufacturer>> getSubModels(@Path("mainModel") String mainModel);

    //车架号查询
    @GET("audatex/vinQuery/{vin}")
    Call<Vehicle> vinQuery(@Path("vin") String vin);

    //创建维修工单
    @POST("audatex/createOrder")
    Call<ResponseBody> createOrder(@Body VehicleInfo vehicleInfo);

    //查询维修工单
    @GET("audatex/selectOrder")
    Call<List<VehicleInfo>> selectOrder();

    //根据维修单号查询维修工单
    @GET("audatex/selectVehicleInfo/{orderNumber}")
    Call<VehicleInfo> selectVehicleInfo(@Path("orderNumber") String orderNumber);

    //修改密码
    @FormUrlEncoded
    @POST("audatex/changePassword")
    Call<ResponseBody> changePassword(@Field("oldPwd") String oldPwd, @Field("newPwd") String newPwd);

    /**
     * Returns the body as a raw ResponseBody, which the caller must read and close itself.
     */
    @GET("audatex/receiveCasesVehicleInfo/{orderNumber}")
    Call<ResponseBody> receiveCasesVehicleInfo(@Path("orderNumber") String orderNumber);

    //上传附件
    @Multipart
    @POST("audatex/attachments")
    Call<Map<String, Object>> attachments(@Part("fileName") RequestBody fileName, @Part MultipartBody.Part file);

    //分页查询维修工单
    @GET("audatex/selectOrderByPage")
    Call<PageResponse<VehicleInfo>> selectOrderByPage(
            @Query("status") int status,
            @Query("keyword") String keyword,
            @Query("page") int page,
            @Query("pageSize") int pageSize
    );

    //根据用户类型查询用户
    @GET("audatex/selectUsers")
    Call<List<User>> selectUsers(@Query("userType") String userType);

    //查询工时单价
    @GET("audatex/selectWorkingHours")
    Call<List<ManHour>> selectWorkingHours();

    //向后端传送推送参数
    @POST("audatex/sendCase")
    Call<ResponseBody> sendCase(@Body PushRecord pushRecord);

    // 登录
    @POST("audatex/login")
    Call<User> login(@Header("Authorization") String credentials);
    // 退出登录
    @POST("audatex/logout")
    Call<String> logout();

    // 查询用户
    @GET("audatex/selectUser")
    Call<List<User>> selectUser();

    // 维修单关闭
    @GET("audatex/closeOrder/{orderNumber}")
    Call<Void> closeOrder(@Path("orderNumber") String orderNumber);

    // 查询日志
    @GET("audatex/logs/{orderNumber}")
    Call<List<EventLog>> getLogs(@Path("orderNumber") String orderNumber);

    // 删除维修单据
    @DELETE("audatex/{orderNumber}")
        Call<Void> deleteOrder(@Path("orderNumber") String orderNumber);

    // 上传图片文件
    @Multipart
    @POST("audatex/uploadImage")
    Call<String> uploadLargeFile(
            @Part("orderNumber") RequestBody orderNumber,
            @Part("type") RequestBody type,
            @Part MultipartBody.Part file
    );

}
