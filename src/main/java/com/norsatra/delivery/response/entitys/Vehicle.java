/*
 * Serializable record of one vehicle: plate parts, brand, a type id and name, dimensions and load
 * figures, order counts, int feature fields, the positive and oblique strings, driving age, and
 * nested Owner, Creds and MLocation objects. Every member is a plain getter or setter with no
 * checks. Strings start as empty and Owner and Creds as fresh objects, so reads need no null check
 * on a new instance; address alone starts null.
 */
package com.norsatra.delivery.response.entitys;

import com.norsatra.delivery.map.MLocation;

import java.io.Serializable;

public class Vehicle implements Serializable {
    /**
     * Each String field defaults to empty, so its getter stays non-null unless a setter is given
     * null.
     */
    private String plate_pro = "";
    private String plate_num = "";
    private String brand = "";
    /**
     * Numeric type id; type_name holds a text form, and nothing here keeps the two in step.
     */
    private int type;
    private String type_name = "";
    /**
     * Id stored beside the numeric length; the two are set independently.
     */
    private int length_id;
    /**
     * order_num and order_price are ints, so the price carries no fractional part.
     */
    private int order_num;
    private int order_price;
    /**
     * length, width, height, dwt and volume are doubles, unlike the int dwt and volume in
     * SimpleVehicle.
     */
    private double length;
    /**
     * Plain int defaulting to 0; this class assigns no meaning to its values.
     */
    private int check;
    private double width;
    private double height;
    private double dwt;
    private double volume;
    /**
     * These seven feature fields are ints defaulting to 0, and the setters accept any value.
     */
    private int open_top;
    private int open_side;
    private int tail_plate;
    private int canopy;
    private int side_door;
    private int flywing;
    private int rain_proof;
    /**
     * Defaults to 0; setLevel stores whatever it is given.
     */
    private int level;
    private String positive = "";
    private String oblique = "";
    private int driving_age;
    /**
     * Created eagerly so getOwner() returns an object on a new Vehicle.
     */
    private Owner owner = new Owner();
    /**
     * Created eagerly like owner; Creds itself starts with empty strings.
     */
    private Creds creds = new Creds();
    /**
     * The only object field left null by default, so callers of getAddress must check for null.
     */
    private MLocation address;

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    public int getOrder_num() {
        return order_num;
    }

    public void setOrder_price(int order_price) {
        this.order_price = order_price;
    }

    public int getOrder_price() {
        return order_price;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public String getPlate_pro() {
        return plate_pro;
    }

    public void setPlate_pro(String plate_pro) {
        this.plate_pro = plate_pro;
    }

    public String getPlate_num() {
        return plate_num;
    }

    public void setPlate_num(String plate_num) {
        this.plate_num = plate_num;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public int getLength_id() {
        return length_id;
    }

    public void setLength_id(int length_id) {
        this.length_id = length_id;
    }

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getDwt() {
        return dwt;
    }

    public void setDwt(double dwt) {
        this.dwt = dwt;
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public int getOpen_top() {
        return open_top;
    }

    public void setOpen_top(int open_top) {
        this.open_top = open_top;
    }

    public int getOpen_side() {
        return open_side;
    }

    public void setOpen_side(int open_side) {
        this.open_side = open_side;
    }

    public int getTail_plate() {
        return tail_plate;
    }

    public void setTail_plate(int tail_plate) {
        this.tail_plate = tail_plate;
    }

    public int getCanopy() {
        return canopy;
    }

    public void setCanopy(int canopy) {
        this.canopy = canopy;
    }

    public int getSide_door() {
        return side_door;
    }

    public void setSide_door(int side_door) {
        this.side_door = side_door;
    }

    public int getFlywing() {
        return flywing;
    }

    public void setFlywing(int flywing) {
        this.flywing = flywing;
    }

    public int getRain_proof() {
        return rain_proof;
    }

    public void setRain_proof(int rain_proof) {
        this.rain_proof = rain_proof;
    }

    public String getPositive() {
        return positive;
    }

    public void setPositive(String positive) {
        this.positive = positive;
    }

    public String getOblique() {
        return oblique;
    }

    public void setOblique(String oblique) {
        this.oblique = oblique;
    }

    public int getDriving_age() {
        return driving_age;
    }

    public void setDriving_age(int driving_age) {
        this.driving_age = driving_age;
    }

    public Owner getOwner() {
        return owner;
    }

    /**
     * Accepts null, which removes the non-null default that getOwner otherwise guarantees.
     */
    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    public Creds getCreds() {
        return creds;
    }

    /**
     * Accepts null, which removes the non-null default that getCreds otherwise guarantees.
     */
    public void setCreds(Creds creds) {
        this.creds = creds;
    }

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public MLocation getAddress() {
        return address;
    }

    public void setAddress(MLocation address) {
        this.address = address;
    }

}
