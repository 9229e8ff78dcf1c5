package com.alrelix.xxwsim.bean.customer.service;

/**
 * 客服信息 (/api/sys/users/getCustomerService)
 * friend tells whether the current user and the customer-service person are friends already.
 */
public class CustomerServiceBean {
    private boolean friend;
    private CustomerServicePersonBean customer;

    public CustomerServiceBean(boolean friend, CustomerServicePersonBean customer) {
        this.friend = friend;
        this.customer = customer;
    }

    @Override
    public String toString() {
        return "CustomerServiceBean{" +
                "friend=" + friend +
                ", customer=" + customer +
                '}';
    }

    public boolean isFriend() {
        return friend;
    }

    public CustomerServicePersonBean getCustomer() {
        return customer;
    }

    /**
     * 客服人员
     * Saved as JSON by CustomerServiceSPHelper together with the time it was loaded.
     */
    public static class CustomerServicePersonBean {
        //客服人员的用户Id
        private String id;
        private String name;
        private String avatar;
        /**
         * Epoch milliseconds of the last load from the server; 0 until set. The cache is used
         * only on the same day.
         */
        private long updateDate;

        @Override
        public String toString() {
            return "CustomerServicePersonBean{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", updateDate=" + updateDate +
                    '}';
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public long getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(long updateDate) {
            this.updateDate = updateDate;
        }
    }
}
