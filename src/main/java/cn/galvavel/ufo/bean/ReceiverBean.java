/*
 * Read-only shipping address with no constructor or setters, so its fields can only be filled by
 * reflection under the snake_case names they carry; is_default is kept as an int, not a boolean,
 * and the address is split into province, city, district, subdistrict and detail.
 */
package cn.galvavel.ufo.bean;

/**
 * 收货地址 (items of shipment/list)
 */
public class ReceiverBean {
    private int id;
    private String receiver_name;
    private String mobile;
    private String province;
    private String city;
    private String district;
    private String subdistrict;
    private String detail;
    private int is_default;

    public int getId() {
        return id;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getSubdistrict() {
        return subdistrict;
    }

    public String getDetail() {
        return detail;
    }

    public int getIs_default() {
        return is_default;
    }
}
