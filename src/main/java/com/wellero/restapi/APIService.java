/*
 * Declares each server call as a Retrofit 1 interface method, and Retrofit generates the
 * implementation. Every method returns void and ends in a Callback, so the call runs in the
 * background. Retrofit 1's Android default then delivers either the parsed reply or a
 * RetrofitError to that callback on the main thread. Most form calls take a caller-built map whose
 * keys become the form parameter names, so those keys must match the server's names exactly. The
 * callback's type argument decides which model the JSON reply is parsed into, and many calls share
 * CommonModel because their reply carries only status and message.
 */
package com.wellero.restapi;

import com.wellero.restapi.apimodels.*;
import com.wellero.restapi.apimodels.memberlist.MemberListModel;
import com.wellero.restapi.apimodels.memberlist.SecurityGuardListModel;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.mime.MultipartTypedOutput;

/**
 * The server API: every call the app makes, at "/" + method name. Form calls post their fields
 * url-encoded; the ones that upload an image post a multipart body.
 */
public interface APIService {

    /**
     * Takes one named field instead of a map. Retrofit 1 rejects a form-encoded method that
     * declares no field at all, and every form method here carries either a Field or a FieldMap.
     */
    @FormUrlEncoded
    @POST("/api_forget_password")
    void api_forget_password(@Field("email") String email, Callback<CommonModel> cb);

    /**
     * Like api_forget_password, this call sends one named field, the society id, rather than a
     * map.
     */
    @FormUrlEncoded
    @POST("/api_block_listing")
    void api_block_listing(@Field("society_id") String societyId, Callback<BlockListMainResponse> cb);

    /** endpoint is "security_send_permission" or "security_send_updates". */
    @FormUrlEncoded
    @POST("/{endpoint}")
    void api_security_send_permission(@Path("endpoint") String endpoint, @FieldMap Map<String, String> fields, Callback<CommonModel> cb);

    @FormUrlEncoded
    @POST("/api_login")
    void api_login(@FieldMap Map<String, String> fields, Callback<LoginMainResponse> cb);

    @FormUrlEncoded
    @POST("/api_change_password")
    void api_change_password(@FieldMap Map<String, String> fields, Callback<CommonModel> cb);

    /**
     * add_gcm_api and remove_gcm_api have the same shape and both reply with CommonModel, so the
     * caller learns only the status and message of the change.
     */
    @FormUrlEncoded
    @POST("/add_gcm_api")
    void add_gcm_api(@FieldMap Map<String, String> fields, Callback<CommonModel> cb);

    @FormUrlEncoded
    @POST("/remove_gcm_api")
    void remove_gcm_api(@FieldMap Map<String, String> fields, Callback<CommonModel> cb);

    @FormUrlEncoded
    @POST("/add_suggestion_api")
    void add_suggestion_api(@FieldMap Map<String, String> fields, Callback<CommonModel> cb);

    /**
     * Shares ChangeProfileMainResponse with api_update_profile below, so reading the profile and
     * saving it both fill the same Detail model.
     */
    @FormUrlEncoded
    @POST("/api_getMemberInfo")
    void api_getMemberInfo(@FieldMap Map<String, String> fields, Callback<ChangeProfileMainResponse> cb);

    /**
     * The reply returns the resulting notificationFlag along with status and message.
     */
    @FormUrlEncoded
    @POST("/api_change_notification_settings")
    void api_change_notification_settings(@FieldMap Map<String, String> fields, Callback<ChangeNotificationSettingResponse> cb);

    @FormUrlEncoded
    @POST("/api_user_list")
    void api_user_list(@FieldMap Map<String, String> fields, Callback<UserListMainResponse> cb);

    /**
     * getAllMembers and getAllSecurityGuards parse into the memberlist subpackage's models rather
     * than the apimodels ones imported with the wildcard.
     */
    @FormUrlEncoded
    @POST("/getAllMembers")
    void getAllMembers(@FieldMap Map<String, String> fields, Callback<MemberListModel> cb);

    @FormUrlEncoded
    @POST("/getAllSecurityGuards")
    void getAllSecurityGuards(@FieldMap Map<String, String> fields, Callback<SecurityGuardListModel> cb);

    @FormUrlEncoded
    @POST("/api_flate_listing")
    void api_flate_listing(@FieldMap Map<String, String> fields, Callback<FlatListMainResponse> cb);

    @FormUrlEncoded
    @POST("/api_updates_latest_list")
    void api_updates_latest_list(@FieldMap Map<String, String> fields, Callback<UpdatesListMainResponse> cb);

    /**
     * The route is spelled notificiation_list_api, and it must match the server's route letter for
     * letter, so respelling it here would break the call.
     */
    @FormUrlEncoded
    @POST("/notificiation_list_api")
    void notificiation_list_api(@FieldMap Map<String, String> fields, Callback<NotificationListMainResponse> cb);

    @FormUrlEncoded
    @POST("/api_notice_list")
    void api_notice_list(@FieldMap Map<String, String> fields, Callback<NoticeListMainResponse> cb);

    /**
     * addNotice replies with CommonModel only, so the new notice reaches the screen only through a
     * fresh api_notice_list call.
     */
    @FormUrlEncoded
    @POST("/addNotice")
    void addNotice(@FieldMap Map<String, String> fields, Callback<CommonModel> cb);

    /**
     * The list and detail replies use different models: the list groups Meetings by day, while the
     * detail returns a single MeetingDetail.
     */
    @FormUrlEncoded
    @POST("/api_meetings_list")
    void api_meetings_list(@FieldMap Map<String, String> fields, Callback<MeetingsListMainResponse> cb);

    @FormUrlEncoded
    @POST("/api_meeting_detail")
    void api_meeting_detail(@FieldMap Map<String, String> fields, Callback<MeetingDetailMainResponse> cb);

    /**
     * Create and edit both reply with CommonModel, so no meeting data comes back from either call.
     */
    @FormUrlEncoded
    @POST("/api_create_meeting")
    void api_create_meeting(@FieldMap Map<String, String> fields, Callback<CommonModel> cb);

    @FormUrlEncoded
    @POST("/api_edit_meeting")
    void api_edit_meeting(@FieldMap Map<String, String> fields, Callback<CommonModel> cb);

    /**
     * Voting has list, create, edit, submit and result calls. Only the list and result calls carry
     * data back; create, edit and submit answer with CommonModel.
     */
    @FormUrlEncoded
    @POST("/api_votting_listing")
    void api_votting_listing(@FieldMap Map<String, String> fields, Callback<VotingListMainResponce> cb);

    @FormUrlEncoded
    @POST("/api_create_votting")
    void api_create_votting(@FieldMap Map<String, String> fields, Callback<CommonModel> cb);

    @FormUrlEncoded
    @POST("/api_edit_votting")
    void api_edit_votting(@FieldMap Map<String, String> fields, Callback<CommonModel> cb);

    @FormUrlEncoded
    @POST("/api_submit_vote")
    void api_submit_vote(@FieldMap Map<String, String> fields, Callback<CommonModel> cb);

    @FormUrlEncoded
    @POST("/api_votting_result")
    void api_votting_result(@FieldMap Map<String, String> fields, Callback<VottingResultResponse> cb);

    @FormUrlEncoded
    @POST("/api_events_list")
    void api_events_list(@FieldMap Map<String, String> fields, Callback<EventListMainResponse> cb);

    @FormUrlEncoded
    @POST("/api_event_details")
    void api_event_details(@FieldMap Map<String, String> fields, Callback<EventDetailsMainResponse> cb);

    @FormUrlEncoded
    @POST("/api_vehicle_details")
    void api_vehicle_details(@FieldMap Map<String, String> fields, Callback<VehicleDetailMainResponse> cb);

    @FormUrlEncoded
    @POST("/api_slot_listing")
    void api_slot_listing(@FieldMap Map<String, String> fields, Callback<SlotListMainResponse> cb);

    @FormUrlEncoded
    @POST("/api_maintenance_detail")
    void api_maintenance_detail(@FieldMap Map<String, String> fields, Callback<MaintenanceDetailMainResponse> cb);

    @FormUrlEncoded
    @POST("/api_contact_us_listing")
    void api_contact_us_listing(@FieldMap Map<String, String> fields, Callback<ContactListDetail> cb);

    /**
     * Listing permissions and replying to one both parse into PermissionModel, so the same model
     * and handling code serve both replies.
     */
    @FormUrlEncoded
    @POST("/api_permission_listing")
    void api_permission_listing(@FieldMap Map<String, String> fields, Callback<PermissionModel> cb);

    @FormUrlEncoded
    @POST("/api_permission_reply")
    void api_permission_reply(@FieldMap Map<String, String> fields, Callback<PermissionModel> cb);

    @FormUrlEncoded
    @POST("/api_check_in_out_visitor_list")
    void api_check_in_out_visitor_list(@FieldMap Map<String, String> fields, Callback<CheckedInOutVisitorListMainResponse> cb);

    @FormUrlEncoded
    @POST("/api_check_in_visitor_list")
    void api_check_in_visitor_list(@FieldMap Map<String, String> fields, Callback<CheckInListMainResponse> cb);

    /**
     * Checking a visitor out and checking a worker in or out all reply with
     * CheckedInCheckedOutMainResponse. Checking a visitor in, sent multipart at the end, replies
     * with CommonModel instead.
     */
    @FormUrlEncoded
    @POST("/api_check_out_visitor")
    void api_check_out_visitor(@FieldMap Map<String, String> fields, Callback<CheckedInCheckedOutMainResponse> cb);

    @FormUrlEncoded
    @POST("/api_society_worker_list")
    void api_society_worker_list(@FieldMap Map<String, String> fields, Callback<SocietyWorkerListMainResponse> cb);

    @FormUrlEncoded
    @POST("/api_check_in_society_worker")
    void api_check_in_society_worker(@FieldMap Map<String, String> fields, Callback<CheckedInCheckedOutMainResponse> cb);

    @FormUrlEncoded
    @POST("/api_worker_checkoutlist")
    void api_worker_checkoutlist(@FieldMap Map<String, String> fields, Callback<WorkerCheckoutListResponse> cb);

    @FormUrlEncoded
    @POST("/api_check_out_society_worker")
    void api_check_out_society_worker(@FieldMap Map<String, String> fields, Callback<CheckedInCheckedOutMainResponse> cb);

    /**
     * Multipart calls have no FormUrlEncoded or field annotations. Retrofit writes the
     * MultipartTypedOutput as the body as built, with its own content type, so the caller must add
     * every text part as well as any file part.
     */
    @POST("/api_update_profile")
    void api_update_profile(@Body MultipartTypedOutput body, Callback<ChangeProfileMainResponse> cb);

    @POST("/addEvent")
    void addEvent(@Body MultipartTypedOutput body, Callback<CommonModel> cb);

    @POST("/editEvent")
    void editEvent(@Body MultipartTypedOutput body, Callback<CommonModel> cb);

    @POST("/api_vehicle_add")
    void api_vehicle_add(@Body MultipartTypedOutput body, Callback<CommonModel> cb);

    @POST("/api_check_in_visitor")
    void api_check_in_visitor(@Body MultipartTypedOutput body, Callback<CommonModel> cb);
}
