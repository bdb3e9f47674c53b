/*
 * Groups the app's fixed value sets as enums nested in one holder class that has no state or
 * behaviour of its own. Many of the enums tie each constant to an int or String set once in its
 * constructor and read back through a getter. Most of those also add a static lookup that walks
 * values() in declaration order, returns the first constant whose code equals the argument, and
 * falls back to a default that differs from enum to enum when nothing matches. ActionResultCode
 * instead looks codes up in a map that a static block fills once, and several enums override
 * toString() to print their numeric code. Enums without codes are known only by name and ordinal.
 * In this package, and wherever this class is imported, the simple name Enum means this holder
 * rather than java.lang.Enum.
 */
package com.galvotia.appgen3android.utilities;

import java.util.HashMap;
import java.util.Map;

/**
 * Clase que agrupa las enumeraciones usadas en la aplicación par a una mejor comprensión.
 */
public class Enum {


    /**
     * Carries no codes, so each constant is known by its ordinal in declaration order:
     * PauseNavigation is 0 and ReadDirections is 7. Inserting a constant shifts every one after
     * it.
     */
    public static  enum RoutingCommandRequest
    {
        PauseNavigation,
        ResumeNavigation,
        MuteManeuverPrompts,
        UnmuteManeuverPrompts,
        CalcualteAlternateRoutes,
        RepeateLastManeuver,
        RequestRouteInformation,
        ReadDirections
    }

    /**
     * Status set with no numeric codes and no lookup. The coded route results with a reverse
     * lookup are routeStatus, further down.
     */
    public static  enum RoutingStatus
    {
        InActive,
        Active,
        DestinationFailure,
        RouteFailure
    }

    //=========CALLS =========
    public static  enum BTCallStatus
    {
        /**
         * These call states carry no codes. CallState below lists states with similar names and
         * adds byte codes and a GetValue lookup.
         */
        Active,
        Held,
        Dialing,
        Alerting,
        Incoming,
        Waiting,
        Ended
    }



    /**
     * There are no explicit codes, so a command's number can only be its ordinal. The numbers
     * noted beside the named constants match their positions. Removing, adding or reordering any
     * constant here shifts the ordinal of every later command.
     */
    public static  enum V2PCommands
    {
        /**
         * The numbered placeholders fill every slot between the named commands. Command0 holds
         * ordinal 0 and Command1 holds 1, so RoutingStatus, the third constant, lands on ordinal
         * 2.
         */
        Command0,
        Command1,//Nogen
        RoutingStatus,//Ogen  (2)
        Command3,//Nogen
        PhoneInitiatingCall,//Ogen   //Hecho
        Command5,//Nogen
        GenericAckResponse,//Ogen
        ChecksumError,//Ogen//Hecho
        Command8,//Nogen
        Command9,//Nogen
        Command10,
        /**
         * Eleven constants, Command0 through Command10, come before it, so its ordinal is 11.
         */
        ActiveCallStatus,//Ogen  (11)
        Command12,
        Command13,//Nogen
        Command14,
        Command15,//Nogen
        Command16,
        PlayingInformation,//Ogen //(17)
        Command18,
        Command19,
        Command20,
        Command21,
        Command22,
        Command23,
        Command24,
        Command25,
        Command26,
        Command27,
        Command28,
        Command29,
        Command30,
        Command31,
        Command32,
        Command33,
        Command34,
        Command35,
        Command36,
        Command37,
        Command38,
        Command39,
        Command40,
        Command41,
        Command42,
        Command43,
        Command44,
        Command45,
        Command46,
        Command47,
        Command48,
        Command49,
        /**
         * Ordinal 50, after Command0 to Command49. CancelMenu and CloseMenu follow at 51 and 52.
         */
        DisplayMenu,//Nogen (50)
        CancelMenu,//Nogen
        CloseMenu,//Nogen
        Command53,//Nogen
        /**
         * Ordinal 54. TurnByTurnManeuverInformation and TurnByTurnDestination sit two and four
         * places later, at 56 and 58.
         */
        TurnByTurnStatus,//Ogen //(54)
        Command55,
        TurnByTurnManeuverInformation,//Ogen //(56)
        Command57,
        TurnByTurnDestination,//Ogen  //(58)
        Command59,//Nogen
        Command60,
        Command61,
        Command62,
        Command63,
        Command64,//Nogen
        TurnByTurnMuteState,//Ogen //(65)
        Command66,
        Command67,//Nogen
        Command68,
        Command69,
        Command70,
        Command71,
        Command72,
        Command73,//Nogen
        Command74,
        Command75,//Nogen
        Command76,
        Command77,
        Command78,
        Command79,
        Command80,
        Command81,//Nogen
        Command82,
        Command83,//Nogen
        Command84,
        /**
         * Ordinal 85, with RouteWaypoints right after it at 86. This is a different constant from
         * routeAction.StartRouting; they share only the name.
         */
        StartRouting,//Ogen //(85)
        RouteWaypoints,
        Command87,//Nogen
        Command88,
        Command89,
        Command90,
        Command91,//Nogen
        Command92,
        Command93,//Nogen
        Command94,//Nogen
        Command95,//Nogen
        Command96,
        Command97,//Nogen
        Command98,
        /**
         * Closes the list at ordinal 99, so ordinals run from 0 to 99 with one constant on each.
         */
        Command99  //Nogen
    }

    /**
     * Plain set with no codes. Only name() and ordinal() distinguish its constants.
     */
    public static enum navigationProcess{

        Navigation,
        FindMe,
        FollowMe,
        Geofence,
        FollowMeFinished,
        External,
        Mixed,
        Notification,
        Favorites_history
    }

    /**
     * Codes are not in ascending order (6, 12, 10, 13, 7, 52 after none_acc's 0). The enum has no
     * reverse lookup, so going from a number to a constant means scanning values() by
     * GetResponcesGCM().
     */
    public static enum responcesGCM{
        none_acc(0),
        speed_parking_acc(6),
        follow_acc(12),
        commands_acc(10),
        region_acc(13),
        /**
         * 07 is an octal literal. Its digit is below 8, so it equals decimal 7, but a value
         * written as 08 would not compile.
         */
        updatemap_acc(07),
        valet_alert(52);

        private int accCode;
        responcesGCM(int acc)
        {
            accCode = acc;
        }

        public int GetResponcesGCM()
        {
            return accCode;
        }
    }

    /**
     * Codes 0 to 2 equal the ordinals. As with responcesGCM, there is only the getter and no
     * lookup from code to constant.
     */
    public static enum taskGCM{
        NONE(0),
        UPDATE_APP(1),
        GET_USER_DEVICE(2);

        private int taskCode;
        taskGCM(int task)
        {
            taskCode = task;
        }

        public int GetTaskCode()
        {
            return taskCode;
        }
    }

    public static enum trademark{
        chevrolet,
        nissan
    }



    public static enum shareOption{
        locationShare,
        VehicleLocationShare,
        destinyLocationShare
    }

    /**
     * Codes equal the ordinals: None 0, Success 1, Failure 2. There is no reverse lookup here.
     * statusGeneric gives Success and Failure the same codes and does provide one.
     */
    public static enum actionStatus{
        None(0),
        Success(1),
        Failure(2);

        private int code;
        actionStatus(int stat)
        {
            code = stat;
        }

        public int GetCode()
        {
            return code;
        }
    }

    public static enum historical{
        complete(0),
        commands(1),
        diagnosis(2),
        alerts(3),
        navigation(4),
        dealer(5);

        private int opcode;
        historical(int code)
        {
            opcode = code;
        }

        /**
         * Scans values() in order and returns the first match. For an unmatched code it returns
         * commands, not complete, so GetValue(9) and GetValue(1) both yield commands and the
         * caller can't tell them apart.
         */
        public static historical GetValue(int code)
        {
            historical[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetOpCode() == code)
                    return val[i];
            }
            return historical.commands;
        }



        public int GetOpCode()
        {
            return opcode;
        }
    }

    /**
     * Codes 0 to 7 equal the ordinals, running from login at 0 to updateLanguage at 7.
     */
    public static enum initAplication{
        login(0),
        wizard1(1),
        wizard2(2),
        wizard3(3),
        wizard4(4),
        mainActivity(5),
        exitApp(6),
        updateLanguage(7);

        private int opcode;
        initAplication(int code)
        {
            opcode = code;
        }

        /**
         * A code outside 0 to 7, such as -1 or 8, falls back to login, the same result as code 0.
         */
        public static initAplication GetValue(int code)
        {
            initAplication[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetOpCode() == code)
                    return val[i];
            }
            return initAplication.login;
        }



        public int GetOpCode()
        {
            return opcode;
        }
    }


    public static enum actionNotificationAlert{
        aplication,
        navigation,
        messages,
        actions,
        maintenance,
        wheather
    }


    /**
     * Codes 0 to 11 equal the ordinals in declaration order.
     */
    public static enum taskManager{
        NONE(0),
        START_SESSION(1),
        GET_USER_DEVICE(2),
        SEND_COMMAND(3),
        GET_COMMAND_STATUS(4),
        GET_DTC_APPONTIMENT(5),
        UPDATE_DTC_APPOINTMENT(6),
        KNOWLEDGE_DTC_APPOINTMENT(7),
        UPDATEDEVICES(8),
        UPDATEMESSAGES(9),
        GET_PENDING_ALERTS(10),
        UPDATE_ACTION_STATUS(11);

        private int opcode;
        taskManager(int code)
        {
            opcode = code;
        }

        /**
         * Any unmatched code, for example 12 or a negative number, returns NONE, which is also
         * what code 0 gives.
         */
        public static taskManager GetValue(int code)
        {
            taskManager[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetOpCode() == code)
                    return val[i];
            }
            return  NONE;
        }



        public int GetOpCode()
        {
            return opcode;
        }
    }

    public static enum taskExecutionBy{
        locator,
        gcm
    }

    //Types POIS for Filter
    public static enum TypePOI{
        /**
         * Constant names are lower case with underscores, so name() and toString() give strings
         * such as amusement_park directly. Renaming a constant changes that string.
         */
        accounting,
        airport,
        amusement_park ,
        aquarium,
        art_gallery,
        atm,
        bakery,
        bank,
        bar,
        beauty_salon,
        bicycle_store,
        book_store,
        bowling_alley,
        bus_station,
        cafe,
        campground,
        car_dealer,
        car_rental,
        car_repair,
        car_wash,
        casino,
        cemetery,
        church,
        city_hall,
        clothing_store,
        convenience_store,
        courthouse,
        dentist,
        department_store,
        doctor,
        electrician,
        electronics_store,
        embassy,
        establishment,
        finance,
        fire_station,
        florist,
        food,
        funeral_home,
        furniture_store,
        gas_station,
        general_contractor,
        grocery_or_supermarket,
        gym,
        hair_care,
        hardware_store,
        health,
        hindu_temple,
        home_goods_store,
        hospital,
        insurance_agency,
        jewelry_store,
        laundry,
        lawyer,
        library,
        liquor_store,
        local_government_office,
        locksmith,
        lodging,
        meal_delivery,
        meal_takeaway,
        mosque,
        movie_rental,
        movie_theater,
        moving_company,
        museum,
        night_club,
        painter,
        park,
        parking,
        pet_store,
        pharmacy,
        physiotherapist,
        place_of_worship,
        plumber,
        police,
        post_office,
        real_estate_agency,
        restaurant,
        roofing_contractor,
        rv_park,
        school,
        shoe_store,
        shopping_mall,
        spa,
        stadium,
        storage,
        store,
        subway_station,
        synagogue,
        taxi_stand,
        train_station,
        travel_agency,
        university,
        veterinary_care,
        zoo,
        na   //Se usa para buscar con palabras clave...
    }


    public static enum TypeItem{
        Favorites,
        Historical,
        NavigationHistory,
        FavoritesHistory,
        NaviFavoritesHist,
        FavoritesSilgleHist,
        shareNaviFavoritesHist,
        POI
    }
    public static enum Category{
        Address,
        Work,
        Home,
        Other
    }

    /**
     * Codes match the ordinals: Delete 0, Add 1, None 2.
     */
    public static enum actionSyncFavorite{
        Delete(0),
        Add(1),
        None(2);

        private int opcode;
        actionSyncFavorite(int code)
        {
            opcode = code;
        }

        /**
         * An unmatched code falls back to None, the same constant code 2 returns. GetValue(7) and
         * GetValue(2) are therefore indistinguishable.
         */
        public static actionSyncFavorite GetValue(int code)
        {
            actionSyncFavorite[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetOpCode() == code)
                    return val[i];
            }
            return actionSyncFavorite.None;
        }



        public int GetOpCode()
        {
            return opcode;
        }
    }

    /**
     * Codes start at 1, so each code is its ordinal plus one: Success is ordinal 0 with code 1,
     * and NoActiveRoute is ordinal 2 with code 3.
     */
    public static enum statusSwitchNavigation{
        Success(1),
        Failure(2),
        NoActiveRoute(3);

        private int opcode;
        statusSwitchNavigation(int code)
        {
            opcode = code;
        }

        /**
         * No constant has code 0, so GetValue(0), like any other unmatched value, returns Failure.
         */
        public static statusSwitchNavigation GetValue(int code)
        {
            statusSwitchNavigation[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetOpCode() == code)
                    return val[i];
            }
            return statusSwitchNavigation.Failure;
        }



        public int GetOpCode()
        {
            return opcode;
        }
    }
    
    /**
     * Codes match the ordinals: CancelRoute 0, RequestRoute 1.
     */
    public static enum actionSwitchNavigation{
        CancelRoute(0),
        RequestRoute(1);

        private int opcode;
        actionSwitchNavigation(int code)
        {
            opcode = code;
        }

        /**
         * An unmatched code such as 5 yields CancelRoute, the same result as 0.
         */
        public static actionSwitchNavigation GetValue(int code)
        {
            actionSwitchNavigation[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetOpCode() == code)
                    return val[i];
            }
            return actionSwitchNavigation.CancelRoute;
        }



        public int GetOpCode()
        {
            return opcode;
        }
    }


    /**
     * Each event type takes an odd code and its opposite-direction variant the next even one:
     * Accident 1 and 2, TrafficJam 3 and 4, RoadWorks 5 and 6.
     */
    public static enum socialTrafic{
        None(0),
        Accident(1),
        AccidentOnTheOppositeDirection(2),
        TrafficJam(3),
        TrafficJamOnTheOppositeDirection(4),
        RoadWorks(5),
        RoadWorksOnTheOppositeDirection(6);

        private int opcode;
        socialTrafic(int code)
        {
            opcode = code;
        }

        /**
         * Unmatched codes, such as 7 or -1, return None, the same as code 0.
         */
        public static socialTrafic GetValue(int code)
        {
            socialTrafic[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetOpCode() == code)
                    return val[i];
            }
            return socialTrafic.None;
        }



        public int GetOpCode()
        {
            return opcode;
        }
    }

    public static enum statusEmpty{
        Empty(""),
        Zero("0"),
        One("1");

        private String opcode;
        statusEmpty(String code)
        {
            opcode = code;
        }

        public static Enum.statusGeneric GetValue(int code)
        {
            statusGeneric[] val = statusGeneric.values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetOpCode() == code)
                    return val[i];
            }
            return Enum.statusGeneric.Failure;
        }



        public String GetOpCode()
        {
            return opcode;
        }
    }

    /**
     * Codes start at 1: Success 1, Failure 2.
     */
    public static enum statusGeneric{
        Success(1),
        Failure(2);

        private int opcode;
        statusGeneric(int code)
        {
            opcode = code;
        }

        /**
         * Unmatched codes, including 0, fall back to Failure, so GetValue(0) and GetValue(2) both
         * give Failure.
         */
        public static statusGeneric GetValue(int code)
        {
            statusGeneric[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetOpCode() == code)
                    return val[i];
            }
            return statusGeneric.Failure;
        }



        public int GetOpCode()
        {
            return opcode;
        }
    }

    /**
     * Codes 0 to 3 equal the ordinals.
     */
    public static enum commandPBT{
        None(0),
        LockDoors(1),
        UnlockDoors(2),
        TrunkRelease(3);

        private int opcode;
        commandPBT(int code)
        {
            opcode = code;
        }

        /**
         * Any code outside 1 to 3 returns None, the same constant as code 0.
         */
        public static commandPBT GetValue(int code)
        {
            commandPBT[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetOpCode() == code)
                    return val[i];
            }
            return commandPBT.None;
        }



        public int GetOpCode()
        {
            return opcode;
        }
    }

    /**
     * Codes 0 to 6 equal the ordinals, from None up to SetPosition.
     */
    public static enum controlMusic{
        None(0),
        PlayPause(1),
        Next(2),
        Previous(3),
        FastForward(4),
        FastRewind(5),
        SetPosition(6);

        private int opcode;
        controlMusic(int code)
        {
            opcode = code;
        }

        /**
         * An unmatched code, for example 9, returns None.
         */
        public static controlMusic GetValue(int code)
        {
            controlMusic[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetOpCode() == code)
                    return val[i];
            }
            return controlMusic.None;
        }



        public int GetOpCode()
        {
            return opcode;
        }
    }

    /**
     * Codes start at 1, so each code is its ordinal plus one: Playing is ordinal 0 with code 1.
     */
    public static enum playingStatus{
        Playing(1),
        Paused(2),
        Stopped(3),
        NoSupportInformation(4),
        StoppedNoSupport(5);

        private int opcode;
        playingStatus(int code)
        {
            opcode = code;
        }

        /**
         * There is no code 0. GetValue(0), like any other unmatched code, returns
         * NoSupportInformation, the same as code 4.
         */
        public static playingStatus GetValue(int code)
        {
            playingStatus[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetOpCode() == code)
                    return val[i];
            }
            return playingStatus.NoSupportInformation;
        }



        public int GetOpCode()
        {
            return opcode;
        }
    }

    /**
     * Codes equal the ordinals: Off 0, On 1.
     */
    public static enum onOff{
        Off(0),
        On(1);

        private int opcode;
        onOff(int code)
        {
            opcode = code;
        }

        /**
         * Only exactly 1 maps to On. Any other value, such as 2 or -1, returns Off.
         */
        public static onOff GetValue(int code)
        {
            onOff[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetOpCode() == code)
                    return val[i];
            }
            return onOff.Off;
        }



        public int GetOpCode()
        {
            return opcode;
        }
    }

    /**
     * Codes 0 to 3 equal the first four ordinals. Unknown uses 0xFF, which is 255.
     */
    public static enum routeStatus{
        None(0),
        Success(1),
        DestinationFailure(2),
        RouteFailure(3),
        Unknown(0xFF);

        private int opcode;
        routeStatus(int code)
        {
            opcode = code;
        }

        /**
         * GetValue(255) returns Unknown. Any other unmatched code returns None, so GetValue(4) and
         * GetValue(0) give the same constant.
         */
        public static routeStatus GetValue(int code)
        {
            routeStatus[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetOpCode() == code)
                    return val[i];
            }
            return routeStatus.None;
        }



        public int GetOpCode()
        {
            return opcode;
        }
    }

    /**
     * Codes start at 1: POIName 1, Address 2, Name 3.
     */
    public static enum routeText{
        POIName(1),
        Address(2),
        Name(3);

        private int opcode;
        routeText(int code)
        {
            opcode = code;
        }

        /**
         * Unmatched codes, including 0, fall back to POIName, the same as code 1.
         */
        public static routeText GetValue(int code)
        {
            routeText[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetOpCode() == code)
                    return val[i];
            }
            return routeText.POIName;
        }



        public int GetOpCode()
        {
            return opcode;
        }
    }

    /**
     * Codes start at 1: StartRouting 1, StoreOnlyInFavorites 2, NextStart 3.
     */
    public static enum routeAction{
        StartRouting(1),
        StoreOnlyInFavorites(2),
        NextStart(3);

        private int opcode;
        routeAction(int code)
        {
            opcode = code;
        }

        /**
         * Unmatched codes, including 0, return StartRouting, so an unknown value is handled the
         * same as code 1.
         */
        public static routeAction GetValue(int code)
        {
            routeAction[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetOpCode() == code)
                    return val[i];
            }
            return routeAction.StartRouting;
        }



        public int GetOpCode()
        {
            return opcode;
        }
    }

    /**
     * Each string code is spelled exactly like its constant name, so GetName() and name() give the
     * same text for every constant.
     */
    public static enum PID{
        None("None"),
        Odometer("Odometer"),
        Gasoline("Gasoline"),
        Oil("Oil"),
        Battery("Battery"),
        TirePressure("TirePressure");

        private String name;
        PID(String n)
        {
            name = n;
        }

        /**
         * The comparison calls equals on the constant's non-null string, so a null argument
         * returns None instead of throwing. Matching is case-sensitive: "Oil" gives Oil, while
         * "oil" gives None.
         */
        public static PID GetValue(String name)
        {
            PID[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetName().equals(name))
                    return val[i];
            }
            return PID.None;
        }



        public String GetName()
        {
            return name;
        }
    }

    /**
     * Codes are neither contiguous nor ordered and include negatives and values up to 2000. Each
     * code appears once, so GetName and GetValue can match at most one constant. Literals such as
     * 06, 07, -02 and -07 are octal but have no digit above 7, so they equal 6, 7, -2 and -7.
     */
    public static enum Services{
        None(0),
        FindMe(1),
        FollowMe(2),
        HornLigths(34),
        DoorsLock(35),
        DoorsUnlock(36),
        Disarm(37),
        Parking(38),
        Speed(39),
        SpeedAlways(06),
        StartEngine(51),
        CarFinder(56),
        textToPND(40),
        Horn(42),
        HornF1(49),
        Ligths(48),
        SendPNDNavigationCommand(45),
        geoFence(13),
        valet(52),
        plpParameters(54),
        pid(58),
        /**
         * -07 is the negation of octal 07, so the code is -7 and GetCodeString() returns "-7".
         */
        Navigation(-07),
        ActionDTC(102),
        ActionNotifications(-06),
        ActionSettings(-11),
        ActionTraffic(106),
        ActionWheather(108),
        ActionHistorical(109),
        ActionEmergency(-03),
        ActionAssistance(-04),
        AccAlertAccident(21),
        AccTowAlert(22),
        ActionIvr(112),
        ActionPID(113),
        DTCChasis(114),
        DTCSecurity(115),
        DTCPowertrain(116),
        DTCElectricSystem(117),
        DTCUpdateNotifications(118),
        ActionShare(-8),
        NavigationWithTraffic(-1),
        WebPage(-5),
        SpaceUno(1000),
        SpaceTwo(2000),
        SpaceThree(300),
        Favs(500),
        DTCEnable(-02),
        ChangePass(-21),
        NavFaseII(-30),
        FollowMeUUx(63),
        ParkingUUx(61),
        SpeedUUx(62),
        DTCAction(53),
        ActionSchedule(-10),
        FollowMeTracking(27),
        ClubOnStar(-19),
        ActionNotificationsLateral (-12),
        ActionDicas ( -13),
        ActionMyPlan (-14),
        ActionExit (403),
        TermsAndCond ( 404),
        ActionRenewal (-18),
        ActionPaymenHistory (-17),
        ActionMyAccount (-22),
        OptionMyCreditCard (-16),
        OptionMoipTicket(-20),
        HornsF1(66),
        Lights(65),
        GeoClose(07),
        PicoPlaca(30)
        ;



        private int opcode;
        Services(int code)
        {
            opcode = code;
        }

        /**
         * Returns toString(), which this enum does not override, so the result is the constant's
         * declared name: GetName(39) gives "Speed". An unmatched code gives an empty string, never
         * null.
         */
        public static String GetName(int code)
        {
            Services[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetCode() == code)
                    return val[i].toString();
            }
            return "";
        }

        /**
         * Same scan as GetName but returns the constant. Unmatched codes fall back to None, the
         * same as GetValue(0).
         */
        public static Services GetValue(int code)
        {
            Services[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetCode() == code)
                    return val[i];
            }
            return Services.None;
        }



        public int GetCode()
        {
            return opcode;
        }

        /**
         * Formats the code in decimal through Integer.toString: DTCEnable gives "-2" and SpaceUno
         * gives "1000".
         */
        public String GetCodeString()
        {
            return Integer.toString(opcode);
        }
    }

    /**
     * Codes 0 to 3 equal the ordinals.
     */
    public static enum actionCodeVoiceCommand{
        None(0),
        ActionUserButton(1),
        InformativeForTheUser(2),
        DoNotShowToUser(3);

        private int opcode;
        actionCodeVoiceCommand(int code)
        {
            opcode = code;
        }

        /**
         * Unmatched codes, such as 4, return None, the same as code 0.
         */
        public static actionCodeVoiceCommand GetValue(int code)
        {
            actionCodeVoiceCommand[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetOpCode() == code)
                    return val[i];
            }
            return actionCodeVoiceCommand.None;
        }



        public int GetOpCode()
        {
            return opcode;
        }
    }

    /**
     * Codes start at 0x01 and run to 0x05, each one its ordinal plus one.
     */
    public static enum GoToHomeStatus{
        ACK(0x01),
        NACK(0x02),
        Execute(0x03),
        UndefinedAddress(0x04),
        WaitingGPS(0x05);

        private int opcode;
        GoToHomeStatus(int code)
        {
            opcode = code;
        }

        /**
         * No constant has code 0, so GetValue(0), like any unmatched value, returns ACK, the same
         * as code 1.
         */
        public static GoToHomeStatus GetValue(int code)
        {
            GoToHomeStatus[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetOpCode() == code)
                    return val[i];
            }
            return GoToHomeStatus.ACK;
        }



        public int GetOpCode()
        {
            return opcode;
        }
    }


    public static  enum TabsMainMenu
    {
        MenuNavigation,
        MenuMessajes,
        MenuService,
        MenuMaintenance,
        MenuWeather,
        MenuDebug
    }


    /**
     * Codes run from 100 to 136 without gaps in declaration order, so each code is its ordinal
     * plus 100: EOTARG_CRC_Passed is ordinal 9 and code 109. There is no lookup from code to
     * constant.
     */
    public static enum MapUpdateStatus
    {
        EOTARG_Starting_Ota(100),
        EOTARG_Cancel_Ota(101),
        EOTARG_Starting_Download(102),
        EOTARG_Download_Complete(103),
        EOTARG_Verify_Succeeded(104),
        EOTARG_Verify_Failed(105),
        EOTARG_Unpack_Succeeded(106),
        EOTARG_Unpack_Failed(107),
        EOTARG_SOC_Ready(108),
        EOTARG_CRC_Passed(109),
        EOTARG_CRC_Failed(110),
        EOTARG_Requested_Confirmation(111),
        EOTARG_Burn_Postponed(112),
        EOTARG_Starting_Apply_Normal(113),
        EOTARG_Starting_Apply_Recovery(114),
        EOTARG_Starting_Apply_Resources(115),
        EOTARG_MCU_Update_Available(116),
        EOTARG_SOC_Update_Complete(117),
        EOTARG_Update_Failed(118),
        EOTARG_Notified_Burn(119),
        EOTARG_Set_Wakeup(120),
        EOTARG_Retry_After_Fail(121),
        EOTARG_Profile_Update(122),
        EOTARG_User_Confirmed_Burn(123),
        EOTARG_User_Postponed_Burn(124),
        EOTARG_MainBatteryDisconnected(125),
        EOTARG_RB_Memory_Fail(126),
        EOTARG_RB_UpdateFail(127),
        EOTARG_Starting_Apply_Agent_Update(128),
        EOTARG_Starting_Apply_Resources_Delta(129),
        EOTARG_Starting_Apply_Maps_Delta(130),
        EOTARG_Starting_Validation_Test(131),
        EOTARG_Starting_Validation_Test_Failed(132),
        EOTARG_Verify_Signature(133),
        EOTARG_Decrypt_Package(134),
        EOTARG_PsPrima_Update(135),
        EOTARG_Modem_Fw_Update(136);

        /**
         * Package-private, like showUpdateStatus(), so only classes in this package can read the
         * code.
         */
        int updateStatus;

        MapUpdateStatus(int status)
        {
            this.updateStatus = status;
        }

        int showUpdateStatus()
        {
            return this.updateStatus;

        }
    }

    /**
     * Plain set with no codes; constants are distinguished only by name and ordinal.
     */
    public static enum WhatHandler{
        Platinum_OpCodes,
        Device_OpCodes,
        NoConnectionBTAndGCM,
        Messages_comunication,
        Maintenance_comunication,
        SendMessagePlatinum,
        SendChunkToP8,
        ErrorChekSum
    }

    /**
     * Codes 0x00 to 0x05 equal the ordinals.
     */
    public static enum MessageType{
        None(0x00),
        Inbox(0x01),
        PopupOk(0x02),
        PopupAutoDism(0x03),
        AppointmentSchedule(0x04),
        HMITextMessage(0x05);

        private int opcode;
        MessageType(int code)
        {
            opcode = code;
        }

        /**
         * Unmatched codes return None, the same as code 0x00.
         */
        public static MessageType GetValue(int code)
        {
            MessageType[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetOpCode() == code)
                    return val[i];
            }
            return MessageType.None;
        }



        public int GetOpCode()
        {
            return opcode;
        }
    }

    /**
     * The first nine codes, 0x00 to 0x08, equal the ordinals. The last four jump to 1001 to 1004,
     * so code and ordinal stop agreeing after PLT_Application.
     */
    public static enum MessageOrigin{
        None(0x00),
        RT(0x01),
        Ubiko(0x02),
        WebFleet(0x03),
        SMS(0x04),
        TBD(0x05),
        GenericMsg(0x06),
        PLT_Alert(0x07),
        PLT_Application(0x08),
        A(1001),
        B(1002),
        C(1003),
        D(1004);

        private int opcode;
        MessageOrigin(int code)
        {
            opcode = code;
        }

        /**
         * Unmatched codes, such as 9 or 1005, return None.
         */
        public static MessageOrigin GetValue(int code)
        {
            MessageOrigin[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetOpCode() == code)
                    return val[i];
            }
            return MessageOrigin.None;
        }



        public int GetOpCode()
        {
            return opcode;
        }
    }

    /**
     * Codes equal the ordinals: Off 0x00, On 0x01.
     */
    public static enum ConferenceCall{
        Off(0x00),
        On(0x01);

        private int opcode;
        ConferenceCall(int code)
        {
            opcode = code;
        }

        /**
         * Anything other than 1 falls back to Off.
         */
        public static ConferenceCall GetValue(int code)
        {
            ConferenceCall[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetOpCode() == code)
                    return val[i];
            }
            return Off;
        }



        public int GetOpCode()
        {
            return opcode;
        }
    }


    /**
     * Codes equal the ordinals: Off 0x00, On 0x01.
     */
    public static enum AudioChannelCall{
        Off(0x00),
        On(0x01);

        private int opcode;
        AudioChannelCall(int code)
        {
            opcode = code;
        }

        /**
         * Unlike ConferenceCall, this lookup falls back to On, so anything other than 0 yields On:
         * GetValue(2) gives On.
         */
        public static AudioChannelCall GetValue(int code)
        {
            AudioChannelCall[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetOpCode() == code)
                    return val[i];
            }
            return On;
        }



        public int GetOpCode()
        {
            return opcode;
        }
    }

    /**
     * Outbound and Inbound use 0x00 and 0x01. NoneDummy uses 0xFF, which is 255.
     */
    public static enum DirectionCall{
        Outbound(0x00),
        Inbound(0x01),
        NoneDummy(0xFF);

        private int opcode;
        DirectionCall(int code)
        {
            opcode = code;
        }

        /**
         * Both GetValue(255) and any unmatched code, for example 2, return NoneDummy.
         */
        public static DirectionCall GetValue(int code)
        {
            DirectionCall[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetOpCode() == code)
                    return val[i];
            }
            return NoneDummy;
        }



        public int GetOpCode()
        {
            return opcode;
        }
    }

    /**
     * Codes equal the ordinals: GSM 0x00, BT 0x01.
     */
    public static enum DeviceCall{
        GSM(0x00),
        BT(0x01);

        private int opcode;
        DeviceCall(int code)
        {
            opcode = code;
        }

        /**
         * An unmatched code returns GSM, the same as code 0.
         */
        public static DeviceCall GetValue(int code)
        {
            DeviceCall[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetOpCode() == code)
                    return val[i];
            }
            return GSM;
        }



        public int GetOpCode()
        {
            return opcode;
        }
    }

    /**
     * Codes 0x00 to 0x09 equal the ordinals, from None up to Un_Hold_Call.
     */
    public static enum ActionCall{
        None(0x00),
        Answer(0x01),
        Reject(0x02),
        Hang_Up(0x03),
        Switch(0x04),
        Toggle_Audio(0x05),
        Conference_Attach(0x06),
        Conference_Detach(0x07),
        Hold_Call(0x08),
        Un_Hold_Call(0x09);



        private int opcode;
        ActionCall(int code)
        {
            opcode = code;
        }

        /**
         * An unmatched code, such as 0x0A, returns None.
         */
        public static ActionCall GetValue(int code)
        {
            ActionCall[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetOpCode() == code)
                    return val[i];
            }
            return None;
        }



        public int GetOpCode()
        {
            return opcode;
        }
    }

    /**
     * Codes 0x00 to 0x0F equal the ordinals, so Agendamiento, the sixteenth constant, has code 15.
     */
    public static enum CallNumberType
    {
        General(0x00),
        Home(0x01),
        Office(0x02),
        Mobile(0x03),
        Other(0x04),
        Emergency(0x05),
        Assistance(0x06),
        Silence(0x07),
        Ziltok(0x08),
        Accident(0x09),
        VR(0x0A),
        Redial(0x0B),
        Dialing(0x0C),
        CallFromEmergency(0x0D),
        CallFromAssistance(0x0E),
        Agendamiento(0x0F);

        private int opcode;
        CallNumberType(int code)
        {
            opcode = code;
        }

        /**
         * An unmatched code, such as 16, returns General, the same as code 0.
         */
        public static CallNumberType GetValue(int code)
        {
            CallNumberType[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetOpCode() == code)
                    return val[i];
            }
            return General;
        }



        public int GetOpCode()
        {
            return opcode;
        }
    }

    /**
     * Codes 0x00 to 0x06 equal the ordinals.
     */
    public static enum CallState
    {
        Active(0x00),
        Hold(0x01),
        Dialing(0x02),
        Alerting_Ringing(0x03),
        Incoming(0x04),
        Waiting(0x05),
        Ended(0x06);

        private int opcode;
        CallState(int code)
        {
            opcode = code;
        }

        /**
         * An unmatched code, for example 7, returns Active, so it reads the same as code 0.
         */
        public static CallState GetValue(int code)
        {
            CallState[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetOpCode() == code)
                    return val[i];
            }
            return Active;
        }



        public int GetOpCode()
        {
            return opcode;
        }
    }

    /**
     * Codes 0x00 to 0x08 equal the ordinals.
     */
    public static enum Calls{
        None(0x00),
        EmergencyMessage(0x01),
        EmergencyCallAndMessage(0x02),
        AssistanceCallAndMessage(0x03),
        Redial(0x04),
        IVR(0x05),
        UserDefined(0x06),
        AgendamientoCallAndMessage(0x07),
        ServicePlanRenewal(0x08);

        private int opcode;
        Calls(int code)
        {
            opcode = code;
        }

        /**
         * An unmatched code, such as 9, returns None.
         */
        public static Calls GetValue(int code)
        {
            Calls[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetOpCode() == code)
                    return val[i];
            }
            return None;
        }



        public int GetOpCode()
        {
            return opcode;
        }
    }

    /**
     * Plain set with no codes; only name and ordinal tell its constants apart.
     */
    public static  enum NotificationRTMobile
    {
        Navegacion,
        MensajesBO,
        comandos,
        Mantenimiento,
        BackgroundApp,
        Alertas,
        ACC25

    }
    // Tipo de Unidad

    public static  enum UnitType
    {
        Platinum_7,
        PLatinum_8
    }


    /**
     * Codes 0x00 to 0x03 equal the ordinals.
     */
    public static enum onBluetooth{
        None(0x00),
        NoSupportBT(0x01),
        InitializeBT(0x02),
        OnBT(0x03);

        private int opcode;
        onBluetooth(int code)
        {
            opcode = code;
        }

        /**
         * An unmatched code returns None, the same as code 0.
         */
        public static onBluetooth GetValue(int code)
        {
            onBluetooth[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetOpCode() == code)
                    return val[i];
            }
            return None;
        }



        public int GetOpCode()
        {
            return opcode;
        }
    }

    //BlueTooth handler

    public  static  enum  stateBT
    {

        STATE_NONE(0x00),                       // we're doing nothing
        STATE_LISTEN(0x01),                      // now listening for incoming connections
        STATE_CONNECTING(0x02),                 // now initiating an outgoing connection
        STATE_CONNECTED(0x03) ;


        private int opcode;
        stateBT(int code)
        {
            opcode = code;
        }

        /**
         * Unmatched codes return STATE_NONE, the same constant code 0x00 gives.
         */
        public static stateBT GetValue(int code)
        {
            stateBT[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetOpCode() == code)
                    return val[i];
            }
            return STATE_NONE;
        }



        public int GetOpCode()
        {
            return opcode;
        }


    }

    /**
     * Declared without static, but a nested enum is always implicitly static, so it behaves like
     * the others here.
     */
    public enum messageBT
    {

        NONE(0),
        MESSAGE_STATE_CHANGE(1),
        MESSAGE_READ(2),
        MESSAGE_WRITE(3),
        MESSAGE_DEVICE_NAME(4),
        MESSAGE_TOAST(5),
        MESSAGE_BLUETOOTH_FAILED(6);


        private int opcode;
        messageBT(int code)
        {
            opcode = code;
        }

        /**
         * Codes 0 to 6 equal the ordinals. An unmatched code, such as 7, returns NONE.
         */
        public static messageBT GetValue(int code)
        {
            messageBT[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetOpCode() == code)
                    return val[i];
            }
            return NONE;
        }



        public int GetOpCode()
        {
            return opcode;
        }

    }
    /**
     * Plain set with no codes.
     */
    public static enum DayNightModePreference {
        automatic,
        day,
        night
    }

    /**
     * No codes are attached, so each constant can only be identified by name() or ordinal().
     * Renaming a constant changes the first, and inserting or reordering constants changes the
     * second.
     */
    public static enum SettingsPreference{
        TrafficServiceExpiration,
        DataWeatherService,
        Culture,
        PlatinumConnection,
        MacAddressPlatinum,
        TimeSession,
        UserServices,
        PasswordLogged,
        RememberUser,
        ShowMsgLegal,
        ShowMsgAlert,
        StartAplicationActivity,
        DeviceID,
        DataConnection,
        MsjVibrate,
        IconosSet,
        CompanyName,
        IdGCMInBD,
        Sender_IDGCM,
        URLGCMServer,
        SyncSygic,
        CountryDealer,
        CountryCode,
        VersionName,
        City,
        devicePhoneNumber,
        isWizardStart,
        PasswordApp,
        IntentRegisterGCM,
        URLLocator,
        URLCallback,
        UUID,
        sessionKeyLocator,
        userIdLocator,
        IDSimCard,
        IgnitionSwitchNotification,
        statusParking,
        statusSpeed,
        valueSpeedAlert,
        renewalPhone,
        openAppwBT,
        accountID,
        termsDate, 
        AutomaticNotific,
        showTherms,
        mapDownload,
        downloadId,
        setCountry,
        userEmail,
        positionVehicle,
        colombiaMap,
        statusNotifications,
        soapString,
        p8PrimaVer,
        p8ResouVer,
        p8MapsVer,
        p8UpdateVer,
        p8ModemVer,
        p8McuVer,
        p8KeyLessVer,
        updateDecision,
        isOtaUpdate
    }

    /**
     * Codes are 0, 9, 10 and 2 (02 is octal for 2), so ordinal and code differ: Activated is
     * ordinal 3 with code 2. Each code is unique, so a lookup matches at most one constant.
     */
    public  static  enum CarActivatedDoubleAuth
    {
        NoActivated(0),
        NoActivatedN(9),
        NoActivatedT(10),
        Activated(02);


        private int opcode;
        CarActivatedDoubleAuth(int code)
        {
            opcode = code;
        }

        /**
         * Returns the declared constant name, since toString() is not overridden: GetName(9) gives
         * "NoActivatedN". An unmatched code gives an empty string.
         */
        public static String GetName(int code)
        {
            CarActivatedDoubleAuth[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetCode() == code)
                    return val[i].toString();
            }
            return "";
        }

        /**
         * An unmatched code, such as 1, returns NoActivated, the same as code 0.
         */
        public static CarActivatedDoubleAuth GetValue(int code)
        {
            CarActivatedDoubleAuth[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetCode() == code)
                    return val[i];
            }
            return NoActivated;
        }



        public int GetCode()
        {
            return opcode;
        }

        public String GetCodeString()
        {
            return Integer.toString(opcode);
        }
    }
    /**
     * Codes 0, 1 and 2 equal the ordinals; 01 and 02 are octal literals with the same values.
     */
    public  static  enum CarActivated
    {
        NoActivated(0),
        Activated(01),
        ActivatedOnMarkWater(02);


        private int opcode;
        CarActivated(int code)
        {
            opcode = code;
        }

        /**
         * GetName(2) gives "ActivatedOnMarkWater". An unmatched code gives an empty string.
         */
        public static String GetName(int code)
        {
            CarActivated[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetCode() == code)
                    return val[i].toString();
            }
            return "";
        }

        /**
         * Unmatched codes return NoActivated, the same as code 0.
         */
        public static CarActivated GetValue(int code)
        {
            CarActivated[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetCode() == code)
                    return val[i];
            }
            return NoActivated;
        }



        public int GetCode()
        {
            return opcode;
        }

        public String GetCodeString()
        {
            return Integer.toString(opcode);
        }
    }

    //======= TIRE PRESSUURE
    public static enum TirePressure{
        /**
         * Codes skip 5: High is 6 while its ordinal is 5, so from High on, code and ordinal no
         * longer agree.
         */
        Unknown(0),
        Nominal(1),
        LowServiceNow(2),
        Low(3),
        LowExtendedMobility(4),
        High(6);


        private int opcode;
        TirePressure(int code)
        {
            opcode = code;
        }

        /**
         * GetValue(5), like any other unmatched code, returns Unknown, the same as code 0.
         */
        public static TirePressure GetValue(int code)
        {
            TirePressure[] val = values();
            for (int i = 0; i < val.length; i++)
            {
                if (val[i].GetOpCode() == code)
                    return val[i];
            }
            return Unknown;
        }



        public int GetOpCode()
        {
            return opcode;
        }

    }
    /**
     * Only codes 0 and 2 exist, and there is no lookup from code to constant.
     */
    public enum GpsStatusCode
    {
        NoStatus(0), //NoStatus - No GPS information yet
        Ok(2); //Updating

        private final int code;

        private GpsStatusCode(int s) {
            code = s;
        }


        /**
         * toString() prints the code, so Ok prints "2" and string concatenation shows the number.
         * name() still gives "Ok", and valueOf expects "Ok", not "2".
         */
        @Override
        public String toString() {
            return String.valueOf(code);
        }

        public int value() {
            return code;
        }
    }
    /**
     * Codes 0 to 4 equal the ordinals. As in GpsStatusCode, toString() prints the number and no
     * lookup is provided.
     */
    public enum OnProgressStatus
    {
        HidingIcons(0),
        PutGreyPalomita(1),
        PutWarning(2),
        PutWaitPossibleNotification(3),
        PutDoubleBluePalomita(4);

        private final int code;

        private OnProgressStatus(int s) {
            code = s;
        }


        @Override
        public String toString() {
            return String.valueOf(code);
        }

        public int value() {
            return code;
        }
    }

    /**
     * ServiceErrorCode and NoResult share the value 2, so value() and toString() give the same
     * result for both. Only comparing the constants themselves tells them apart.
     */
    public enum WSResultId {
        NetworkFail(0),
        OK(1),
        ServiceErrorCode(2),
        NoResult(2),
        Timeout(408),
        CertificateFail(500);

        private final int code;

        private WSResultId(int s) {
            code = s;
        }


        @Override
        public String toString() {
            return String.valueOf(code);
        }

        public int value() {
            return code;
        }
    }
    /**
     * Codes are 0, 2, 3, 15 and 16. 02 and 03 are octal literals equal to 2 and 3.
     */
    public enum ActionResultCode
    {
        NoResult(0),
        Unknown_2(02),
        Fail(03),
        Activated(15),
        OnMovement(16);

        private final int code;

        private ActionResultCode(int s) {
            code = s;
        }


        @Override
        public String toString() {
            return String.valueOf(code);
        }

        public int value() {
            return code;
        }

        /**
         * Declared after the constants, so its initializer runs only after every constant has been
         * constructed, and the static block below then fills it. A constructor cannot add itself
         * here, because static fields are not yet initialized while the constants are being
         * created.
         */
        private static final Map<Integer, ActionResultCode> typesByValue = new HashMap<Integer, ActionResultCode>();

        static {
            // The five codes are distinct, so no put overwrites an earlier entry and the map ends
            // with exactly five keys.
            for (ActionResultCode type : ActionResultCode.values()) {
                typesByValue.put(type.value(), type);
            }
        }

        /**
         * Unlike the default-returning lookups elsewhere in this class, an unmatched code gives
         * null, because HashMap.get returns null for a missing key: forValue(1) returns null. The
         * int argument is autoboxed to Integer for the lookup.
         */
        public static ActionResultCode forValue(int value) {
            return typesByValue.get(value);
        }
    }
    /**
     * Codes 0 to 3 equal the ordinals, and toString() prints the code.
     */
    public enum currentPaymentModality {
        Monthly(0),
        Annual(1),
        New(2),
        NotValid(3);

        private final int code;

        private currentPaymentModality(int s) {
            code = s;
        }


        @Override
        public String toString() {
            return String.valueOf(code);
        }

        public int value() {
            return code;
        }

        /**
         * Unmatched codes, such as 4 or -1, return NotValid, the same as code 3.
         */
        public static currentPaymentModality getValue(int i) {
            currentPaymentModality[] paymentModalities = values();
            for (int indexEnum = 0; indexEnum <paymentModalities.length; indexEnum++  ) {
                if (paymentModalities[indexEnum].value() == i)
                    return paymentModalities[indexEnum];
            }

            return NotValid;
        }

    }
    /**
     * Codes 0 to 2 equal the ordinals.
     */
    public enum paymentMethod {
        CreditCard(0),
        BankTicket(1),
        NotValid(2);

        private final int code;

        private paymentMethod(int s) {
            code = s;
        }


        @Override
        public String toString() {
            return String.valueOf(code);
        }

        public int value() {
            return code;
        }

        /**
         * Unmatched codes return NotValid, the same as code 2.
         */
        public static paymentMethod getValue(int i) {
            paymentMethod[] paymentMethods = values();
            for (int indexEnum = 0; indexEnum <paymentMethods.length; indexEnum++  ) {
                if (paymentMethods[indexEnum].value() == i)
                    return paymentMethods[indexEnum];
            }

            return NotValid;
        }

    }

    /**
     * Declaration order does not follow the codes: Expired is ordinal 1 with code 2, AlmostExpired
     * is ordinal 2 with code 1, and NoDate uses -1. Use value(), not ordinal(), for the code.
     */
    public enum statusRenewalAccount {
        Normal(0),
        Expired(2),
        AlmostExpired(1),
        NoDate(-1),
        NotValid(3);

        private final int code;

        private statusRenewalAccount(int s) {
            code = s;
        }


        @Override
        public String toString() {
            return String.valueOf(code);
        }

        public int value() {
            return code;
        }

        /**
         * Matches by value(), so getValue(-1) gives NoDate and getValue(1) gives AlmostExpired.
         * Anything else returns NotValid, the same as code 3.
         */
        public static statusRenewalAccount getValue(int i) {
            statusRenewalAccount[] accounts = values();
            for (int indexEnum = 0; indexEnum <accounts.length; indexEnum++  ) {
                if (accounts[indexEnum].value() == i)
                    return accounts[indexEnum];
            }

            return NotValid;
        }

    }

    /**
     * There is no code 2; NotValid takes 3 even though its ordinal is 2.
     */
    public enum statusRenewalDialog {
        ShowAlways(0),
        NeverShowAgain(1),
        NotValid(3);

        private final int code;

        private statusRenewalDialog(int s) {
            code = s;
        }


        @Override
        public String toString() {
            return String.valueOf(code);
        }

        public int value() {
            return code;
        }

        /**
         * getValue(2), like any other unmatched code, returns NotValid.
         */
        public static statusRenewalDialog getValue(int i) {
            statusRenewalDialog[] dialogs = values();
            for (int indexEnum = 0; indexEnum <dialogs.length; indexEnum++  ) {
                if (dialogs[indexEnum].value() == i)
                    return dialogs[indexEnum];
            }

            return NotValid;
        }

    }

    /**
     * Codes 0 to 3 equal the ordinals.
     */
    public enum renewalService {
        Renewal(0),
        Upgrade(1),
        Downgrade(2),
        NotValid(3);

        private final int code;

        private renewalService(int s) {
            code = s;
        }


        @Override
        public String toString() {
            return String.valueOf(code);
        }

        public int value() {
            return code;
        }

        /**
         * Unmatched codes return NotValid, the same as code 3.
         */
        public static renewalService getValue(int i) {
            renewalService[] services = values();
            for (int indexEnum = 0; indexEnum <services.length; indexEnum++  ) {
                if (services[indexEnum].value() == i)
                    return services[indexEnum];
            }

            return NotValid;
        }

    }

    /**
     * Codes 0 to 3 equal the ordinals.
     */
    public enum dtcStatus {
        DtcNotValid(0),
        DtcOK(1),
        DtcWarning(2),
        DtcError(3);

        private final int code;

        private dtcStatus(int s) {
            code = s;
        }


        @Override
        public String toString() {
            return String.valueOf(code);
        }

        public int value() {
            return code;
        }

        /**
         * The local array reuses the enum's name and shadows it inside this method. An unmatched
         * code such as 4 returns DtcError, not DtcNotValid.
         */
        public static dtcStatus getValue(int i) {
            dtcStatus[] dtcStatus = values();
            for (int indexEnum = 0; indexEnum < dtcStatus.length; indexEnum++  ) {
                if (dtcStatus[indexEnum].value() == i)
                    return dtcStatus[indexEnum];
            }

            return DtcError;
        }

    }

    /**
     * Codes run from 0 to 13 but skip 11; NotValid uses -1.
     */
    public enum oneShotErrorStatus {
        NoError(0),
        ErrorDoesntExistDocument(1),
        ErrorDoesntExistFolio(2),
        ErrorDoesntExistOrder(3),
        ErrorRenewalConfirmation(4),
        ErrorNotActiveContract(5),
        ErrorNotPaymentNumber(6),
        ErrorConfirmedRenewal(7),
        ErrorRenewalAlreadyPaid(8),
        ErrorOrderAlreadyExists(9),
        ErrorNoBillInfo(10),
        ErrorNoPlansInfo(12),
        ErrorMoipClient(13),
        NotValid(-1);

        private final int code;

        private oneShotErrorStatus(int s) {
            code = s;
        }


        @Override
        public String toString() {
            return String.valueOf(code);
        }
        public int value() {
            return code;
        }
        /**
         * getValue(11), like any other unmatched code, returns NotValid, the same constant as
         * getValue(-1).
         */
        public static oneShotErrorStatus getValue(int i) {
            oneShotErrorStatus[] oneShoepStatus = values();
            for (int indexEnum = 0; indexEnum < oneShoepStatus.length; indexEnum++  ) {
                if (oneShoepStatus[indexEnum].value() == i)
                    return oneShoepStatus[indexEnum];
            }

            return oneShotErrorStatus.NotValid;
        }

    }
    /**
     * Codes 0 to 30 equal the ordinals in declaration order. There is no lookup from code to
     * constant.
     */
    public enum PermisoSolicitado
    {
        READ_CALENDAR(0),
        WRITE_CALENDAR(1),
        CAMERA(2),
        CONTACTS(3),
        READ_CONTACTS(4),
        WRITE_CONTACTS(5),
        GET_ACCOUNTS(6),
        LOCATION(7),
        ACCESS_FINE_LOCATION(8),
        ACCESS_COARSE_LOCATION(9),
        MICROPHONE(10),
        RECORD_AUDIO(11),
        PHONE(12),
        READ_PHONE_STATE(13),
        CALL_PHONE(14),
        READ_CALL_LOG(15),
        WRITE_CALL_LOG(16),
        ADD_VOICEMAIL(17),
        USE_SIP(18),
        PROCESS_OUTGOING_CALLS(19),
        SENSORS(20),
        BODY_SENSORS(21),
        SMS(22),
        SEND_SMS(23),
        RECEIVE_SMS(24),
        READ_SMS(25),
        RECEIVE_WAP_PUSH(26),
        RECEIVE_MMS(27),
        STORAGE(28),
        READ_EXTERNAL_STORAGE(29),
        WRITE_EXTERNAL_STORAGE(30);

        private final int value;

        private PermisoSolicitado(int i )
        {
            value = i;
        }

        /**
         * Unlike the static GetValue and getValue lookups elsewhere in this class, this getValue
         * is an instance getter that returns the constant's own int.
         */
        public int getValue()
        {
            return  value;
        }

    }

}
