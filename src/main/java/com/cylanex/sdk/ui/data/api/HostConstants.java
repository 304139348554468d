/*
 * Holds the server's endpoint URLs in public static fields, which stay null until initUrl fills
 * them by reflection. Each public static String field gets the base address plus "/api/" plus its
 * own name, so adding a field adds an endpoint and renaming one changes the path it calls.
 */
package com.cylanex.sdk.ui.data.api;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The platform server's endpoints. {@link #initUrl(String)} sets every field to
 * {@code http://<ipAddress>/api/<fieldName>}; an address that already has a scheme is used as it is.
 */
public class HostConstants {

    public static String login;
    public static String getSubList;
    public static String subAccountLogin;
    public static String logout;
    public static String setRoleInfo;
    public static String sendSmsCode;
    public static String resetPassword;
    public static String userVerified;
    public static String changeNickName;
    public static String changePassword;
    public static String getNotice;
    public static String getUpdate;
    public static String getCoinRecord;
    public static String getMessageList;
    public static String readMessage;
    public static String getActivityMessageList;
    public static String getCommentMessageList;
    public static String getGameRebateActivity;
    public static String getRechargeMoney;
    public static String submitRebateApply;
    public static String getDiscountList;
    public static String receiveCoupon;
    public static String getGiftList;
    public static String receiveGift;
    public static String getTradeList;
    public static String createOrder;
    public static String getPayList;
    public static String payOrder;
    public static String getOrderStatus;
    public static String getQuestionType;
    public static String getQuestionList;
    public static String getQuestionDetail;
    public static String subOpinion;
    public static String getOnlineService;

    public static void initUrl(String ipAddress) {
        String base = ipAddress.contains("://") ? ipAddress : "http://" + ipAddress;
        // getFields returns only public fields, and the type check skips anything that isn't a
        // String.
        for (Field field : HostConstants.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                try {
                    // A field that can't be written throws IllegalAccessException and keeps its
                    // old value; initUrl goes on with the rest.
                    field.set(null, base + "/api/" + field.getName());
                } catch (IllegalAccessException ignored) {
                }
            }
        }
    }
}
