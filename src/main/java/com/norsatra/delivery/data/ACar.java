package com.norsatra.delivery.data;

import com.fb568.shb.driver.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class ACar.
 */
@SuppressWarnings("serial")
public class ACar implements Serializable {

    /** The Constant BOX_NAME. */
    public static final String BOX_NAME = "厢式车";
    
    /** The Constant FLAT_NAME. */
    public static final String FLAT_NAME = "平板车";
    
    /** The Constant COTE_NAME. */
    public static final String COTE_NAME = "低栏车";
    
    /** The Constant STAKE_NAME. */
    public static final String STAKE_NAME = "高栏车";
    
    /** The Constant COTE_REMARK. */
    public static final String COTE_REMARK = "开边、尾板、防雨";
    
    /** The Constant FLAT_REMARK. */
    public static final String FLAT_REMARK = "尾板、防雨";
    
    /** The Constant STAKE_REMARK. */
    public static final String STAKE_REMARK = "开边、尾板、防雨";
    
    /** The Constant BOX_REMARK. */
    public static final String BOX_REMARK = "开顶、开边、边门、尾板、防雨";
    
    /** The Constant REMARK. */
    public static final String [] REMARK = new String[]{"开顶","开边","边门","尾板","防雨","帆布"};
    
    /** The Constant SPLIT. */
    public static final String SPLIT = "、";
    
    /** The Constant VAN_ID. */
    public static final int VAN_ID = 8;  
    
    /** The Constant VAN_TYPE. */
    public static final int VAN_TYPE[] = {1,2};
    
    /** The Constant VAN_NAME. */
    public static final String VAN_NAME[] = {"小面","中面"};
    
    /** The Constant VAN_ICON. */
    public static final int VAN_ICON[] = {
        R.drawable.vehicle_minbus1,R.drawable.vehicle_minbus
    };
    
    /** The Constant VAN_BGICON. */
    public static final int VAN_BGICON[] = {
        R.drawable.vehicle_minbus1_active,R.drawable.vehicle_minbus_active
    };
    
    /** The Constant VAN_SMALLICO. */
    public static final int VAN_SMALLICO[] = {
        R.drawable.vehicle_minbus1_small,R.drawable.vehicle_minbus_small
    };
    
    /** The Constant VAN_LOAD. */
    public static final float VAN_LOAD[] = {0.5f,1f};
    
    /** The Constant VAN_VOLUME. */
    public static final float VAN_VOLUME[] = {2.5f,4.5f};
    
    /** The Constant VAN_PERSONS. */
    public static final int VAN_PERSONS[]  = {6,9};
    
    /** The Constant VAN_LENGHT. */
    public static final String VAN_LENGHT[] = null;
    
    /** The Constant VAN_REMARK. */
    public static final String [] VAN_REMARK = new String[]{
        "30元(5公里) 超出:3元/公里\n载重:0.5吨  空间:2.5方 可坐6人",
        "55元(5公里) 超出:4元/公里\n载重:1吨  空间:4.5方 可坐9人"
    };
    
    /** The Constant BOX_ID. */
    public static final int BOX_ID = 1;  
    
    /** The Constant BOX_TYPE. */
    public static final int BOX_TYPE[] = {1,2,3,4,5,6,7};
    
    /** The Constant BOX_LOAD. */
    public static final float BOX_LOAD[] = {1,3,5,8,10,15,20};
    
    /** The Constant BOX_VOLUME. */
    public static final float BOX_VOLUME[] = {6,10,22,35,40,45,60};
    
    /** The Constant BOX_PERSONS. */
    public static final int BOX_PERSONS[]  = {1,1,1,1,1,1,1};
    
    /** The Constant BOX_LENGHT. */
    public static final String BOX_LENGHT[] = {"3.3米以下","3.3-5米","5-6米","6-7米","7-8米","8-9米","9-10米"};

    /** The Constant FLAT_ID. */
    public static final int FLAT_ID = 5;  
    
    /** The Constant FLAT_TYPE. */
    public static final int FLAT_TYPE[] = {2,3,4,5,6,7};
    
    /** The Constant FLAT_LOAD. */
    public static final float FLAT_LOAD[] = {3,5,8,10,15,20};
    
    /** The Constant FLAT_VOLUME. */
    public static final float FLAT_VOLUME[] = {15,22,35,40,45,60};
    
    /** The Constant FLAT_PERSONS. */
    public static final int FLAT_PERSONS[]  = {1,1,1,1,1,1};
    
    /** The Constant FLAT_LENGHT. */
    public static final String FLAT_LENGHT[] = {"3.3-5米","5-6米","6-7米","7-8米","8-9米","9-10米"};
    
    /** The Constant COTE_ID. */
    public static final int COTE_ID = 4;  
    
    /** The Constant COTE_TYPE. */
    public static final int COTE_TYPE[] = {1,2,3,4,5,6,7};
    
    /** The Constant COTE_LOAD. */
    public static final float COTE_LOAD[] = {1,3,5,8,10,15,20};
    
    /** The Constant COTE_VOLUME. */
    public static final float COTE_VOLUME[] = {6,10,22,35,40,45,60};
    
    /** The Constant COTE_PERSONS. */
    public static final int COTE_PERSONS[]  = {1,1,1,1,1,1,1};
    
    /** The Constant COTE_LENGHT. */
    public static final String COTE_LENGHT[] = {"3.3米以下","3.3-5米","5-6米","6-7米","7-8米","8-9米","9-10米"};
    
    /** The Constant STAKE_ID. */
    public static final int STAKE_ID = 3;  
    
    /** The Constant STAKE_TYPE. */
    public static final int STAKE_TYPE[] = {1,2,3,4,5,6,7};
    
    /** The Constant STAKE_LOAD. */
    public static final float STAKE_LOAD[] = {1,2,5,8,10,15,20};
    
    /** The Constant STAKE_VOLUME. */
    public static final float STAKE_VOLUME[] = {6,10,22,35,40,45,60};
    
    /** The Constant STAKE_PERSONS. */
    public static final int STAKE_PERSONS[]  = {1,1,1,1,1,1,1};
    
    /** The Constant STAKE_LENGHT. */
    public static final String STAKE_LENGHT[] = {"3.3米以下","3.3-5米","5-6米","6-7米","7-8米","8-9米","9-10米"};
    
    /** The Constant ROOT_IDS. */
    public static final int ROOT_IDS[] = {8,1,5,4,3};
    
    /** The Constant ROOT_NAME. */
    public static final String ROOT_NAME[] = {"面包车","厢式车","平板车","低栏车","高栏车"};
    
    /** The Constant ROOT_ICON. */
    public static final int ROOT_ICON[] = {
      R.drawable.vehicle_minbus,R.drawable.vehicle_xiaoshi,R.drawable.vehicle_pingban,R.drawable.vehicle_lanban,R.drawable.vehicle_cangshan
    };
    
    /** The Constant ROOT_BGICON. */
    public static final int ROOT_BGICON[] = {
      R.drawable.vehicle_minbus_active,R.drawable.vehicle_xiaoshi_active,R.drawable.vehicle_pingban_active,R.drawable.vehicle_lanban_active,R.drawable.vehicle_cangshan_active
    };
    
    /** The Constant ROOT_SMALLICO. */
    public static final int ROOT_SMALLICO[] = {
        R.drawable.vehicle_minbus_small,R.drawable.vehicle_xiaoshi_small,R.drawable.vehicle_pingban_small,R.drawable.vehicle_lanban_small,R.drawable.vehicle_cangshan_small
    };
    
    /** The Constant ROOT_REMARK. */
    public static final String ROOT_REMARK[] = {
        "","开顶、开边、边门、尾板、防雨","尾板、防雨","开边、尾板、防雨","开边、尾板、防雨"
    };
    
    /** The a car map. */
    public static Map<Integer,List<ACar>> aCarMap = new HashMap<Integer,List<ACar>>();
    
    static{
        // Keys are the category ids, and each list keeps the order of that category's TYPE array.
        // The block runs once at class load, so every later lookup sees the same list instances.
        aCarMap.put(VAN_ID,   getVans());

        aCarMap.put(BOX_ID,   getBoxs());

        aCarMap.put(FLAT_ID,  getFlats());

        aCarMap.put(COTE_ID,  getCotes());

        aCarMap.put(STAKE_ID, getStakes());
    }

    /**
     * Gets the root cars.
     *
     * @return the root cars
     */
    public static List<ACar> getRootCars(){
        // Builds one entry per category in ROOT_IDS order, with type 0. The ROOT_ arrays must stay
        // index-aligned with ROOT_IDS and have the same length, or this loop throws or pairs the
        // wrong icon and name.
        List<ACar> carLists = new ArrayList<ACar>();
        for(int i=0;i<ROOT_IDS.length;i++){
            carLists.add(new ACar(ROOT_IDS[i],0,ROOT_ICON[i],ROOT_BGICON[i],ROOT_NAME[i],ROOT_REMARK[i],ROOT_SMALLICO[i]));
        }
        return carLists;
    }

    /**
     * Gets the a cars by id.
     *
     * @param Id the id
     * @return the a cars by id
     */
    public static List<ACar> getACarsById(int Id){
        // Returns the shared list held in aCarMap, so changes a caller makes to it are seen by
        // every later lookup; an id with no entry returns null.
        return aCarMap.get(Id);
    }

    /**
     * Gets the a cars by id.
     *
     * @param Id the id
     * @param type the type
     * @return the a cars by id
     */
    public static ACar getACarsById(int Id,int type){
        // Linear search that returns the first car with a matching type, or null when the id is
        // unknown or no type matches. Type 0 from getRootCars never matches, since every TYPE
        // array starts at 1 or higher.
        List<ACar> cars = aCarMap.get(Id);
        if(cars != null && !cars.isEmpty()){
            for(ACar car : cars){
                if(car.getType() == type) return car;
            }
        }
        return null;
    }

    /**
     * Instantiates a new a car.
     */
    public ACar() {
        super();
    }
    
    /**
     * Instantiates a new a car.
     *
     * @param Id the id
     */
    public ACar(int Id) {
        super();
        this.Id = Id;
    }

    /**
     * Instantiates a new a car.
     *
     * @param Id the id
     * @param type the type
     * @param icon the icon
     * @param bgicon the bgicon
     * @param name the name
     * @param smallico the smallico
     */
    public ACar(int Id, int type, int icon, int bgicon, String name,int smallico ) {
        // This overload leaves remark, load, volume, persons and lenght at their defaults of null
        // or zero.
        super();
        this.Id = Id;
        this.type = type;
        this.icon = icon;
        this.bgicon = bgicon;
        this.name = name;
        this.smallico = smallico;
    }

    /**
     * Instantiates a new a car.
     *
     * @param Id the id
     * @param type the type
     * @param icon the icon
     * @param bgicon the bgicon
     * @param name the name
     * @param remark the remark
     * @param smallico the smallico
     */
    public ACar(int Id,int type,int icon,int bgicon,String name,String remark,int smallico){
        super();
        this.Id      = Id;
        this.type    = type;
        this.icon    = icon;
        this.name    = name;
        this.bgicon  = bgicon;
        this.remark  = remark;
        this.smallico = smallico;
    }

    /**
     * Sets the persons.
     *
     * @param persons the new persons
     */
    public void setPersons(int persons) {
        this.persons = persons;
    }

    /**
     * Gets the persons.
     *
     * @return the persons
     */
    public int getPersons() {
        return persons;
    }

    /**
     * Sets the load.
     *
     * @param load the new load
     */
    public void setLoad(float load) {
        this.load = load;
    }

    /**
     * Gets the load.
     *
     * @return the load
     */
    public float getLoad() {
        return load;
    }

    /**
     * Sets the volume.
     *
     * @param volume the new volume
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * Gets the volume.
     *
     * @return the volume
     */
    public float getVolume() {
        return volume;
    }

    /**
     * Instantiates a new a car.
     *
     * @param Id the id
     * @param type the type
     * @param name the name
     * @param remark the remark
     * @param load the load
     * @param volume the volume
     * @param persons the persons
     * @param lenght the lenght
     * @param icon the icon
     * @param bgicon the bgicon
     * @param smallico the smallico
     */
    public ACar(int Id, int type, String name, String remark,float load, float volume,int persons, String lenght, int icon, int bgicon,int smallico) {
        super();
        this.Id      = Id;
        this.type    = type;
        this.name    = name;
        this.remark  = remark;
        this.load    = load;
        this.volume  = volume;
        this.persons = persons;
        this.lenght  = lenght;
        this.icon    = icon;
        this.bgicon  = bgicon;
        this.smallico = smallico;
    }

    /**
     * Instantiates a new a car.
     *
     * @param Id the id
     * @param type the type
     * @param name the name
     * @param remark the remark
     * @param load the load
     * @param volume the volume
     * @param persons the persons
     * @param lenght the lenght
     * @param smallico the smallico
     */
    public ACar(int Id, int type, String name, String remark,float load, float volume,int persons, String lenght, int smallico) {
        // This overload leaves icon and bgicon at 0, so only the small icon is set.
        super();
        this.Id      = Id;
        this.type    = type;
        this.name    = name;
        this.remark  = remark;
        this.load    = load;
        this.volume  = volume;
        this.persons = persons;
        this.lenght  = lenght;
        
        this.smallico = smallico;
    }

    /**
     * Sets the lenght.
     *
     * @param lenght the new lenght
     */
    public void setLenght(String lenght) {
        this.lenght = lenght;
    }

    /**
     * Gets the lenght.
     *
     * @return the lenght
     */
    public String getLenght() {
        return lenght;
    }


    /** The Id. */
    private int     Id;
    
    /** The type. */
    private int     type;
    
    /** The name. */
    private String  name; 
    
    /** The icon. */
    private int     icon; 
    
    /** The bgicon. */
    private int     bgicon;
    
    /** The smallico. */
    private int     smallico;
    
    /** The remark. */
    private String  remark;
    
    /** The load. */
    private float load;
    
    /** The volume. */
    private float volume;
    
    /** The persons. */
    private int   persons;
    
    /** The lenght. */
    private String lenght;
    
    /**
     * Sets the id.
     *
     * @param Id the new id
     */
    public void setId(int Id) {
        this.Id = Id;
    }

    /**
     * Gets the id.
     *
     * @return the id
     */
    public int getId() {
        return Id;
    }

    /**
     * Gets the bgicon.
     *
     * @return the bgicon
     */
    public int getBgicon() {
        return bgicon;
    }

    /**
     * Gets the type.
     *
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * Sets the type.
     *
     * @param type the new type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Gets the icon.
     *
     * @return the icon
     */
    public int getIcon() {
        return icon;
    }
    
    /**
     * Gets the small icon.
     *
     * @return the small icon
     */
    public int getSmallIcon(){
        return smallico;
    }

    /**
     * Sets the icon.
     *
     * @param icon the new icon
     */
    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Gets the name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name.
     *
     * @param name the new name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the remark.
     *
     * @return the remark
     */
    public String getRemark() {
        return remark;
    }

    /**
     * Sets the remark.
     *
     * @param remark the new remark
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }


    /**
     * Gets the vans.
     *
     * @return the vans
     */
    public static List<ACar> getVans(){
        // Vans take their icons from the VAN_ arrays and have no length (null passed), unlike the
        // other categories, which reuse one ROOT_ icon for all their types.
        List<ACar> carLists = new ArrayList<ACar>();
        for(int i=0;i<VAN_TYPE.length;i++){
            carLists.add(new ACar(VAN_ID,VAN_TYPE[i],VAN_NAME[i],VAN_REMARK[i],VAN_LOAD[i],VAN_VOLUME[i],VAN_PERSONS[i],null,VAN_ICON[i],VAN_BGICON[i],VAN_SMALLICO[i]));
        }
        return carLists;
    }

    /**
     * Gets the boxs.
     *
     * @return the boxs
     */
    public static List<ACar> getBoxs(){
        List<ACar> carLists = new ArrayList<ACar>();
        for(int i=0;i<BOX_TYPE.length;i++){
            // Index 1 of the ROOT_ icon arrays is the box entry, matching BOX_ID at position 1 of
            // ROOT_IDS; this index must follow any reordering of ROOT_IDS.
            carLists.add(new ACar(BOX_ID,BOX_TYPE[i],BOX_NAME,BOX_REMARK,BOX_LOAD[i],BOX_VOLUME[i],BOX_PERSONS[i],BOX_LENGHT[i],ROOT_ICON[1],ROOT_BGICON[1],ROOT_SMALLICO[1]));
        }
        return carLists;
    }

    /**
     * Gets the flats.
     *
     * @return the flats
     */
    public static List<ACar> getFlats(){
        List<ACar> carLists = new ArrayList<ACar>();
        // FLAT_TYPE starts at 2, so getACarsById(FLAT_ID, 1) returns null. All FLAT_ arrays have
        // six entries and must stay aligned with FLAT_TYPE.
        for(int i=0;i<FLAT_TYPE.length;i++){
            carLists.add(new ACar(FLAT_ID,FLAT_TYPE[i],FLAT_NAME,FLAT_REMARK,FLAT_LOAD[i],FLAT_VOLUME[i],FLAT_PERSONS[i],FLAT_LENGHT[i],ROOT_ICON[2],ROOT_BGICON[2],ROOT_SMALLICO[2]));
        }
        return carLists;
    }

    /**
     * Gets the cotes.
     *
     * @return the cotes
     */
    public static List<ACar> getCotes(){
        List<ACar> carLists = new ArrayList<ACar>();
        for(int i=0;i<COTE_TYPE.length;i++){
            // Index 3 of the ROOT_ icon arrays corresponds to COTE_ID at position 3 of ROOT_IDS.
            carLists.add(new ACar(COTE_ID,COTE_TYPE[i],COTE_NAME,COTE_REMARK,COTE_LOAD[i],COTE_VOLUME[i],COTE_PERSONS[i],COTE_LENGHT[i],ROOT_ICON[3],ROOT_BGICON[3],ROOT_SMALLICO[3]));
        }
        return carLists;
    }

    /**
     * Gets the stakes.
     *
     * @return the stakes
     */
    public static List<ACar> getStakes(){
        List<ACar> carLists = new ArrayList<ACar>();
        for(int i=0;i<STAKE_TYPE.length;i++){
            // Index 4 of the ROOT_ icon arrays corresponds to STAKE_ID at position 4 of ROOT_IDS.
            carLists.add(new ACar(STAKE_ID,STAKE_TYPE[i],STAKE_NAME,STAKE_REMARK,STAKE_LOAD[i],STAKE_VOLUME[i],STAKE_PERSONS[i],STAKE_LENGHT[i],ROOT_ICON[4],ROOT_BGICON[4],ROOT_SMALLICO[4]));
        }
        return carLists;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // smallico is not included in this output.
        return "ACar [Id=" + Id + ", type=" + type
                + ", icon=" + icon + ", bgicon=" + bgicon + ", name=" + name
                + ", remark=" + remark + ", load=" + load + ", volume="
                + volume + ", persons=" + persons + ", lenght=" + lenght + "]";
    }
}
