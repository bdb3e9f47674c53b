/*
 * Turns a numeric menu code into a pair of resource ids, icon then label, by resolving it with
 * Services.GetValue and switching on the result. Main-screen actions pair a raw Lottie animation
 * with a string, and side-menu entries pair a drawable with a string. Any other service gets an
 * empty list, which CheckifEnumUtilExist reads as not shown.
 */
package com.galvotia.appgen3android.utilities;

import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.utilities.Enum.Services;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Maps a menu enum (an Enum.Services code) to what the menus show for it.
 */
public class SelectEnumUtil {

    /**
     * Index 0 is the icon and index 1 the label string. Main-screen actions get a Lottie raw
     * animation, side-menu entries a drawable. An enum the app does not show gives an empty list.
     */
    public static List<Integer> getEnum(int enumId) {
        // Codes not named in a case fall to default, so a new menu item shows only once it has a
        // case here.
        switch (Services.GetValue(enumId)) {
            // main screen actions
            case FindMe:
                return Arrays.asList(R.raw.cenital, R.string.global_lbl_accionlocalizame_1);
            // Variants of one action share an entry, so FollowMe and FollowMeUUx look identical in
            // the menu.
            case FollowMe:
            case FollowMeUUx:
                return Arrays.asList(R.raw.cenital, R.string.global_lbl_accionsigueme_1);
            case Navigation:
            case NavFaseII:
                return Arrays.asList(R.raw.cenital, R.string.global_lbl_navegacion_1);
            case GeoClose:
                return Arrays.asList(R.raw.cenital, R.string.global_lbl_geofence_uppercase);
            case ActionNotifications:
                // Notifications is the only main-screen action using enviada_anim; the others use
                // cenital or car.
                return Arrays.asList(R.raw.enviada_anim, R.string.global_lbl_notificaciones_1);
            case HornLigths:
                return Arrays.asList(R.raw.car, R.string.global_lbl_accionlucesybocina_1);
            case Horn:
            case HornsF1:
                return Arrays.asList(R.raw.car, R.string.global_lbl_accionalertabocina_1);
            case Lights:
                return Arrays.asList(R.raw.car, R.string.global_lbl_accionluces_1);
            case DoorsLock:
                return Arrays.asList(R.raw.car, R.string.global_lbl_accioncerrarpuertas_1);
            case DoorsUnlock:
                return Arrays.asList(R.raw.car, R.string.global_lbl_accionabrirpuertas_1);
            case Parking:
                return Arrays.asList(R.raw.car, R.string.global_lbl_accionalertamov_1);
            case SpeedAlways:
            // All three speed variants map to the same speed-alert entry, just as Horn and HornsF1
            // share one above.
            case Speed:
            case SpeedUUx:
                return Arrays.asList(R.raw.car, R.string.global_lbl_accionalertavel_1);
            case valet:
                return Arrays.asList(R.raw.car, R.string.global_lbl_accionalertavalet_1);
            case pid:
                return Arrays.asList(R.raw.cenital, R.string.global_lbl_accionpids_1);
            // side menu entries
            case ActionNotificationsLateral:
                // Same label as the main-screen notifications action, but with a drawable icon
                // because side-menu rows take drawables.
                return Arrays.asList(R.drawable.ic_notification_new, R.string.global_lbl_notificaciones_1);
            case ActionSettings:
                return Arrays.asList(R.drawable.car_test, R.string.global_lbl_configuracion_1);
            case ActionDicas:
                return Arrays.asList(R.drawable.ic_check_carousel, R.string.global_lbl_consejos_1);
            case ActionMyAccount:
                return Arrays.asList(R.drawable.logofinal, R.string.global_popup_lbl_renewalmyaccount_aviso);
            case WebPage:
                return Arrays.asList(R.drawable.search_black, R.string.global_lbl_marca);
            case ChangePass:
                return Arrays.asList(R.drawable.ic_car_key_mycarfragment, R.string.message_newpass);
            case TermsAndCond:
                return Arrays.asList(R.drawable.terms_and_condition_svg, R.string.global_tyc_lbl_terminos_1);
            case ActionExit:
                return Arrays.asList(R.drawable.exit_svg, R.string.lateral_menu_lbl_salir_4);
            default:
                // This empty list and the Arrays.asList results are fixed in size, so callers may
                // read them but must never add or remove.
                return Collections.emptyList();
        }
    }

    /**
     * The service of a menu enum given as text; an unknown code gives Services.None.
     */
    public static Services getEnumService(String enumId) {
        // Integer.parseInt throws NumberFormatException on null or non-numeric text such as "12a",
        // before any lookup happens.
        return Services.GetValue(Integer.parseInt(enumId));
    }
}
