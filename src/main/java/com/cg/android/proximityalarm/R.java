package com.cg.android.proximityalarm;

public final class R {
    public static final class array {
        public static final int AlarmToneProperty=0x7f060000;
    }
    public static final class attr {
        public static final int testing=0x7f010000;
        public static final int backgroundColor=0x7f010001;
        public static final int textColor=0x7f010002;
        public static final int keywords=0x7f010003;
        public static final int refreshInterval=0x7f010004;
        public static final int isGoneWithoutAd=0x7f010005;
    }
    public static final class drawable {
        public static final int ic_menu_home=0x7f020000;
        public static final int ic_menu_logout=0x7f020001;
        public static final int ic_menu_map=0x7f020002;
        public static final int ic_menu_search=0x7f020003;
        public static final int ic_menu_settings=0x7f020004;
        public static final int icon=0x7f020005;
        public static final int marker=0x7f020006;
        public static final int menu_home=0x7f020007;
        public static final int menu_logout=0x7f020008;
        public static final int menu_map=0x7f020009;
        public static final int menu_settings=0x7f02000a;
        public static final int status_icon=0x7f02000b;
    }
    public static final class id {
        public static final int BtnCancel=0x7f070007;
        public static final int BtnSave=0x7f070006;
        public static final int BtnShowMap=0x7f070005;
        public static final int EtxtAlarmDesc=0x7f070001;
        public static final int EtxtAlarmName=0x7f070000;
        public static final int LoginBtnForgot=0x7f07000b;
        public static final int LoginBtnLogin=0x7f07000d;
        public static final int LoginBtnRegister=0x7f07000c;
        public static final int LoginEmail=0x7f070008;
        public static final int LoginError=0x7f07000a;
        public static final int LoginPassword=0x7f070009;
        public static final int RegisterAcceptterm=0x7f070014;
        public static final int RegisterBtnRegister=0x7f070015;
        public static final int RegisterChoosepassword=0x7f070010;
        public static final int RegisterConfirmpassword=0x7f070011;
        public static final int RegisterEmailid=0x7f07000f;
        public static final int RegisterError=0x7f070012;
        public static final int RegisterPage=0x7f07000e;
        public static final int RegisterTerms=0x7f070013;
        public static final int SearchList=0x7f070016;
        public static final int SpinnerRadius=0x7f070003;
        public static final int TabsAlarmLayout=0x7f07001e;
        public static final int TabsBtnChPwd=0x7f070030;
        public static final int TabsBtnChooseAlarm=0x7f070027;
        public static final int TabsBtnChooseSound=0x7f070028;
        public static final int TabsBtnExitApp=0x7f070033;
        public static final int TabsBtnFeedback=0x7f070039;
        public static final int TabsBtnLogout=0x7f070034;
        public static final int TabsBtnNewAlarm=0x7f07001b;
        public static final int TabsBtnSearch=0x7f070024;
        public static final int TabsBtnSetAlarm=0x7f070023;
        public static final int TabsBtnShowAll=0x7f070022;
        public static final int TabsBtnToggleView=0x7f070021;
        public static final int TabsBtnWebLink=0x7f07001c;
        public static final int TabsEtxtChPwdNew1=0x7f07002d;
        public static final int TabsEtxtChPwdNew2=0x7f07002e;
        public static final int TabsEtxtChPwdOld=0x7f07002c;
        public static final int TabsEtxtFeedback=0x7f070037;
        public static final int TabsHomeLayout=0x7f07001a;
        public static final int TabsLinear1=0x7f070036;
        public static final int TabsLinear2=0x7f070032;
        public static final int TabsLogoutLayout=0x7f070031;
        public static final int TabsMapLayout=0x7f07001f;
        public static final int TabsMapView=0x7f070020;
        public static final int TabsRelativeLayout=0x7f070018;
        public static final int TabsScrollAlarm=0x7f07001d;
        public static final int TabsSettingsLayout=0x7f070026;
        public static final int TabsTxtChPwd=0x7f07002a;
        public static final int TabsTxtChPwdError=0x7f07002f;
        public static final int TabsTxtFeedbackError=0x7f070038;
        public static final int TabsTxtMoreInfo=0x7f07003a;
        public static final int TabsTxtVersion=0x7f070035;
        public static final int TabsTxtWarning=0x7f070025;
        public static final int TxtError=0x7f070004;
        public static final int TxtSpinnerWarn=0x7f070002;
        public static final int adView=0x7f070019;
        public static final int filler1=0x7f070029;
        public static final int filler2=0x7f07002b;
        public static final int tabhost=0x7f070017;
    }
    public static final class layout {
        public static final int alarm_data_entry=0x7f030000;
        public static final int login=0x7f030001;
        public static final int register=0x7f030002;
        public static final int search_list=0x7f030003;
        public static final int tabs=0x7f030004;
    }
    public static final class string {
        public static final int AlarmBtnActivateTxt=0x7f050038;
        public static final int AlarmBtnDeactivateTxt=0x7f050039;
        public static final int AlarmBtnDeleteTxt=0x7f05003a;
        public static final int AlarmDataEntryLabel=0x7f05005d;
        public static final int AlarmDeleteConfirmTxt=0x7f050047;
        public static final int AlarmRadiusTxt=0x7f05005c;
        public static final int AlarmSoundSettingsTxt=0x7f050046;
        public static final int AlarmTonePickTxt=0x7f050045;
        public static final int AlarmTxt=0x7f05003b;
        public static final int BtnCancelTxt=0x7f05001a;
        public static final int BtnEditDetails=0x7f050019;
        public static final int BtnSaveTxt=0x7f050018;
        public static final int BtnShowMapTxt=0x7f050017;
        public static final int ChPwdOldIncorrect=0x7f05005a;
        public static final int ChPwdServerError=0x7f050059;
        public static final int ChPwdSuccess=0x7f050057;
        public static final int ChangePwdDialog=0x7f050053;
        public static final int ConfirmPwdEmptyTxt=0x7f050042;
        public static final int CreateEditWarnToastTxt=0x7f05003f;
        public static final int CurrLocationTxt=0x7f050051;
        public static final int CurrentSelectionTxt=0x7f05004c;
        public static final int DescriptionTxt=0x7f05003c;
        public static final int EnableProviders=0x7f05005b;
        public static final int EtxtAlarmDescHint=0x7f050016;
        public static final int EtxtAlarmNameHint=0x7f050015;
        public static final int FeedbackDialog=0x7f050054;
        public static final int FeedbackEmptyTxt=0x7f050044;
        public static final int FeedbackServerError=0x7f050055;
        public static final int FeedbackSuccess=0x7f050056;
        public static final int ForgotPasswordDialog=0x7f05000e;
        public static final int HomeTabTxt=0x7f050032;
        public static final int LoginBtnForgotTxt=0x7f050003;
        public static final int LoginBtnLoginTxt=0x7f050005;
        public static final int LoginBtnRegisterTxt=0x7f050004;
        public static final int LoginDialog=0x7f05000d;
        public static final int LoginEmailHint=0x7f050001;
        public static final int LoginErrorTxt1=0x7f050006;
        public static final int LoginErrorTxt2=0x7f050007;
        public static final int LoginErrorTxt3=0x7f050008;
        public static final int LoginErrorTxt4=0x7f050009;
        public static final int LoginErrorTxt5=0x7f05000a;
        public static final int LoginErrorTxt6=0x7f05000b;
        public static final int LoginErrorTxt7=0x7f05000c;
        public static final int LoginPasswordHint=0x7f050002;
        public static final int LogoutTabTxt=0x7f050035;
        public static final int LongPressAlertTxt=0x7f05003e;
        public static final int LongPressToast=0x7f05004b;
        public static final int MapTabTxt=0x7f050033;
        public static final int MapWarnTxt=0x7f05004f;
        public static final int NegativeBtnTxt=0x7f050049;
        public static final int NeutralBtnTxt=0x7f05003d;
        public static final int NewPwdEmptyTxt=0x7f050041;
        public static final int NewPwdMismatchTxt=0x7f050043;
        public static final int NoCurrentLocTxt=0x7f050052;
        public static final int OldPwdEmptyTxt=0x7f050040;
        public static final int PositiveBtnTxt=0x7f050048;
        public static final int RadiusAddendum=0x7f05005f;
        public static final int RegisterAccepttermTxt=0x7f050013;
        public static final int RegisterBtnRegisterTxt=0x7f050014;
        public static final int RegisterChoosepasswordHint=0x7f050010;
        public static final int RegisterConfirmpasswordHint=0x7f050011;
        public static final int RegisterEmailidHint=0x7f05000f;
        public static final int SearchWaitToast=0x7f05004a;
        public static final int SetAlarmPressTxt=0x7f05004d;
        public static final int SetAlarmPressWarn=0x7f05004e;
        public static final int SettingsTabTxt=0x7f050034;
        public static final int ShowListLabel=0x7f05005e;
        public static final int StartNotificationContentTxt=0x7f050037;
        public static final int StartNotificationTitleTxt=0x7f050036;
        public static final int TabsBtnChPwdTxt=0x7f05002b;
        public static final int TabsBtnChooseAlarmTxt=0x7f050025;
        public static final int TabsBtnChooseSoundTxt=0x7f050026;
        public static final int TabsBtnExitAppTxt=0x7f05002c;
        public static final int TabsBtnFeedbackTxt=0x7f05002f;
        public static final int TabsBtnLogoutTxt=0x7f05002d;
        public static final int TabsBtnNewAlarmTxt=0x7f050020;
        public static final int TabsBtnSearchTxt=0x7f050024;
        public static final int TabsBtnSetAlarmTxt=0x7f050023;
        public static final int TabsBtnShowAllTxt=0x7f050022;
        public static final int TabsBtnToggleViewTxt=0x7f050021;
        public static final int TabsBtnWebLinkTxt=0x7f050031;
        public static final int TabsEtxtChPwdNew1Hint=0x7f050029;
        public static final int TabsEtxtChPwdNew2Hint=0x7f05002a;
        public static final int TabsEtxtChPwdOldHint=0x7f050028;
        public static final int TabsEtxtFeedbackHint=0x7f05002e;
        public static final int TabsTxtChPwdTxt=0x7f050027;
        public static final int TabsTxtMoreInfoTxt=0x7f050030;
        public static final int Triggered=0x7f050058;
        public static final int TxtErrorTxt=0x7f05001b;
        public static final int TxtSpinnerWarnTxt=0x7f05001c;
        public static final int VersionTxt=0x7f050050;
        public static final int app_name=0x7f050000;
        public static final int no_results=0x7f05001f;
        public static final int search_hint=0x7f05001d;
        public static final int search_label=0x7f05001e;
        public static final int terms=0x7f050012;
    }
    public static final class styleable {
        public static final int[] com_zestadz_android_ZestadzAd={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005
        };
        public static final int com_zestadz_android_ZestadzAd_backgroundColor=1;
        public static final int com_zestadz_android_ZestadzAd_isGoneWithoutAd=5;
        public static final int com_zestadz_android_ZestadzAd_keywords=3;
        public static final int com_zestadz_android_ZestadzAd_refreshInterval=4;
        public static final int com_zestadz_android_ZestadzAd_testing=0;
        public static final int com_zestadz_android_ZestadzAd_textColor=2;
    };
    public static final class xml {
        public static final int searchable=0x7f040000;
    }
}
