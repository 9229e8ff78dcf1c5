/*
 * Keeps a customer-service contact in the conversation list held by DataCacheUtil, with its shown
 * state tracked per logged-in user in shared preferences. Every path first gets the contact
 * through getCustomerServicePerson. That method uses the stored contact when it was updated today
 * and this user is in the added list, and otherwise asks the server.
 * addCustomerServiceToConversation then decides from initAdd or the stored show list whether to
 * insert it, and DataCacheUtil.customerServicePersonAdded records whether it is in the list. List
 * changes are announced with a ChatListNotifi event on EventBus.
 */
package com.alrelix.xxwsim.manager;

import com.alrelix.app.utils.FileEncryptionDecodeUtil;
import com.alrelix.xxwsim.bean.CallbackWithTwo;
import com.alrelix.xxwsim.bean.ChatListNotifi;
import com.alrelix.xxwsim.bean.FriendBean;
import com.alrelix.xxwsim.bean.config.sub.CustomerService;
import com.alrelix.xxwsim.bean.customer.service.CustomerServiceBean;
import com.alrelix.xxwsim.db.DataCacheUtil;
import com.alrelix.xxwsim.http.HttpHandler;
import com.alrelix.xxwsim.storage.ram.MapStorage;
import com.alrelix.xxwsim.storage.sp.CustomerServiceSPHelper;
import com.alrelix.xxwsim.ui.activity.ChatActivity;
import com.alrelix.xxwsim.util.DateUtils;
import com.alrelix.xxwsim.util.app.FriendUtils;
import com.alrelix.xxwsim.util.app.U;
import com.alrelix.xxwsim.util.app.UserUtils;

import org.greenrobot.eventbus.EventBus;

public class CustomerServiceManager {

    public static void changeCustomerServiceEnableState(boolean enable) {
        DataCacheUtil dataCacheUtil = DataCacheUtil.getInstance();
        if (U.notLogin()) {
            return;
        }
        // Enabling does nothing if the contact is already in the list or the user is the
        // customer-service person.
        if (enable) {
            // 开启时，请求数据并显示
            if (!dataCacheUtil.customerServicePersonAdded) {
                if (UserUtils.amICustomerServicePerson()) {
                    return;//客服人员不显示自己
                }
                getCustomerServicePerson((customerServiceBean, initAdd) -> {
                    // A false result means no refresh was posted during the add, so one is posted
                    // here; a true result already posted one.
                    if (!addCustomerServiceToConversation(customerServiceBean, initAdd)) {
                        notifyConversationListPageRefresh();
                    }
                });
            }
        } else {
            // 关闭时，尝试从本地获取并移除
            if (dataCacheUtil.customerServicePersonAdded) {
                // If no contact is stored, the entry is left in place and
                // customerServicePersonAdded stays true.
                CustomerServiceBean.CustomerServicePersonBean customerServicePersonBean = CustomerServiceSPHelper.loadCustomerServicePersonInfo();
                if (customerServicePersonBean != null) {
                    removeCustomerServiceFromConversationList(customerServicePersonBean.getId());
                    notifyConversationListPageRefresh();
                }
            }
        }
    }

    public static boolean isCustomerServiceEnabled() {
        CustomerService customerService = MapStorage.getConfigInfo().getCustomerService();
        if (customerService != null) {
            return customerService.isEnabled();
        }
        // A config without a customer-service section counts as disabled.
        return false;
    }

    public static void startChat() {
        getCustomerServicePerson((customerServiceBean, initAdd) -> {
            if (!DataCacheUtil.getInstance().customerServicePersonAdded) {
                // Passing true records this user in the show list, so the contact stays shown on
                // later loads.
                addCustomerServiceToConversation(customerServiceBean,true);
            }
            CustomerServiceBean.CustomerServicePersonBean customer = customerServiceBean.getCustomer();
            // Opens the chat whether or not the contact was just added; nothing happens if the
            // fetch fails, since the callback is not called then.
            ChatActivity.start(customer.getId(), customer.getName());
        });
    }

    public static void initDataByCustomerService() {
        if (UserUtils.amICustomerServicePerson() || !isCustomerServiceEnabled()) {
            return;
        }
        getCustomerServicePerson((customerServiceBean, initAdd) -> {
            if (!addCustomerServiceToConversation(customerServiceBean, initAdd)) {
                notifyConversationListPageRefresh();
            }
        });
    }

    private static void getCustomerServicePerson(CallbackWithTwo<CustomerServiceBean, Boolean> callback) {
        CustomerServiceBean.CustomerServicePersonBean customerServicePersonBean = CustomerServiceSPHelper.loadCustomerServicePersonInfo();
        int mineId = U.getMineId();
        boolean inAddedCustomerServiceUserIdList = CustomerServiceSPHelper.isInAddedCustomerServiceUserIdList(mineId);
        // Example: a contact stored yesterday fails isToday and is fetched again, even when this
        // user is already in the added list.
        if (customerServicePersonBean != null && DateUtils.isToday(customerServicePersonBean.getUpdateDate())
                && inAddedCustomerServiceUserIdList) {
            // --- 直接通过本地缓存拿到客服信息 ---
            callback.onSuccess(new CustomerServiceBean(true, customerServicePersonBean), false);
        } else {
            loadFromServer(callback, mineId);
        }
    }

    private static void loadFromServer(CallbackWithTwo<CustomerServiceBean, Boolean> callback, int mineId) {
        U.access(U.getApi().getCustomerServiceInfo(), bean -> {
            // On a missing body, missing data or a code other than 200, the callback is never
            // invoked and the error goes to the shared handler.
            if (bean == null || bean.getData() == null || U.notEquals(bean.getCode(), 200)) {
                HttpHandler.otherCodeHandle(bean);
                return null;
            }

            CustomerServiceBean data = bean.getData();
            CustomerServiceBean.CustomerServicePersonBean customerServicePersonBean = data.getCustomer();
            if (customerServicePersonBean != null) {
                // Stamping the fetch time lets the cached path in getCustomerServicePerson accept
                // this contact for the rest of the day.
                customerServicePersonBean.setUpdateDate(System.currentTimeMillis());

                // --- 将获取到的客服信息保存到本地 ---
                CustomerServiceSPHelper.saveCustomerServicePersonInfo(customerServicePersonBean);
                CustomerServiceSPHelper.addToAddedCustomerServiceUserIdList(mineId);
                boolean friend = data.isFriend();
                if (!friend) {
                    // An agree-friend message is sent only when the server reports no friendship,
                    // and the callback then gets initAdd true.
                    FriendUtils.sendAgreeFriendMsg(customerServicePersonBean.getId(), customerServicePersonBean.getName());
                }
                // 第二个参数表示是否为首次添加（尚不是好友）
                callback.onSuccess(data, !friend);
            }
            return null;
        }, false);
    }

    /**
     * 添加到会话列表
     * @param customerServiceBean 客服人员信息
     * @param initAdd             是否是首次添加
     */
    private static boolean addCustomerServiceToConversation(CustomerServiceBean customerServiceBean, boolean initAdd) {
        boolean isShow;
        int mineId = U.getMineId();

        // initAdd true adds the user to the show list; otherwise the contact appears only if the
        // user is already in it, so after removeCustomerServiceChat it stays hidden on later loads
        // with initAdd false.
        if (initAdd) {
            // 首次添加，默认显示并记录用户ID
            CustomerServiceSPHelper.addToShowCustomerServiceUserIdList(mineId);
            isShow = true;
        }else{
            // 判断此用户是否已经显示过客服会话
            isShow = CustomerServiceSPHelper.isInShowCustomerServiceUserIdList(mineId);
        }

        if (isShow) {
            // 用于在会话列表显示名字与头像
            FriendBean customerServicePerson = new FriendBean(customerServiceBean.getCustomer());
            // 检查是否是Usbkey
            boolean open = FileEncryptionDecodeUtil.getInstance().getUsbDeviceUtil().isOpen();
            DataCacheUtil dataCacheUtil = DataCacheUtil.getInstance();
            ConversationManager.addItemToConversation(dataCacheUtil.getConversationBeanList(), customerServicePerson, open);
            dataCacheUtil.customerServicePersonAdded = true;
            // Returns true only after posting its own refresh; the shown case for a friend and the
            // hidden case both return false and leave the refresh to the caller.
            if (!customerServiceBean.isFriend()) {
                notifyConversationListPageRefresh();
                return true;
            }
        }
        return false;
    }

    private static void notifyConversationListPageRefresh() {
        // 通知刷新会话列表
        EventBus.getDefault().post(new ChatListNotifi(1));
    }

    public static void removeCustomerServiceChat(String customerServicePersonId) {
        if (U.isEmpty(customerServicePersonId)) {
            return;
        }
        removeCustomerServiceFromConversationList(customerServicePersonId);
        CustomerServiceSPHelper.removeFromShowCustomerServiceUserIdList(U.getMineId());

    }

    private static void removeCustomerServiceFromConversationList(String customerServicePersonId) {
        DataCacheUtil dataCacheUtil = DataCacheUtil.getInstance();
        // The item removed is the FriendBean that DataCacheUtil returns for the id.
        U.remove(dataCacheUtil.getConversationBeanList(), DataCacheUtil.getInstance().getFriend(customerServicePersonId));
        dataCacheUtil.customerServicePersonAdded = false;
    }

}
