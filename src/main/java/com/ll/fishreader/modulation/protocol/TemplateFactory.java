/*
 * Turns card JSON into template objects. parseCard builds each card's ids from its card_type with
 * item type 0. parseItem builds each child's ids from the parent card's type and the child's
 * item_type. Both delegate to parse, which finds the class in TemplateDefine, creates it through
 * its public no-argument constructor and calls its parse method by reflection. An entry that fails
 * there is logged and dropped, and an array-level failure yields an empty list.
 */
package com.ll.fishreader.modulation.protocol;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ll.fishreader.modulation.protocol.base.TemplateBase;
import com.ll.fishreader.modulation.protocol.base.TemplateCardBase;
import com.ll.fishreader.modulation.utils.IdGenerator;
import com.ll.fishreader.utils.Logger;
import com.ll.fishreader.utils.ReflectUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateFactory {

    @Nullable
    private static TemplateBase parse(String templateId, String containerId, @Nullable TemplateBase templateBase,
                                      JSONObject jsonObject)
    {
        // Any failure yields null after logging: an unknown id gives a null class name and
        // Class.forName throws, as does a missing constructor or an exception inside parse.
        try {
            // Instantiate the class registered for the template id and call its parse method reflectively
            Constructor<?> constructor = Class.forName(TemplateDefine.ID_TO_CLASS_NAME.get(templateId)).getConstructor();
            TemplateBase tmp = (TemplateBase) constructor.newInstance();
            // The target class must provide parse with exactly these four parameter types; its
            // return value, possibly null, is the result.
            Method method = ReflectUtils.getMethod(tmp, "parse", String.class, String.class, TemplateBase.class, JSONObject.class);
            return (TemplateBase) method.invoke(tmp, templateId, containerId, templateBase, jsonObject);
        } catch (Exception e) {
            Logger.e(e.toString());
            return null;
        }
    }

    @NonNull
    public static List<TemplateBase> parseCard(@NonNull String cardsJson) {
        JSONArray cardsJsonArray;
        try {
            cardsJsonArray = new JSONArray(cardsJson);
            List<TemplateBase> templateBaseList = new ArrayList<>();
            for (int i = 0; i < cardsJsonArray.length(); i++) {
                JSONObject cardJson = (JSONObject) cardsJsonArray.get(i);
                // optInt gives 0 when card_type is missing, and that value is still used to build
                // both ids.
                int cardType = cardJson.optInt("card_type");
                TemplateBase templateBase =
                        TemplateFactory.parse(IdGenerator.buildAppstoreTemplateId(cardType, 0),
                                     IdGenerator.buildAppstoreContainerId(cardType, 0),
                                     null,
                                     cardJson);
                if (templateBase != null) {
                    templateBaseList.add(templateBase);
                }
            }
            return templateBaseList;
        } catch (JSONException e) {
            Logger.e(e.toString());
            return Collections.emptyList();
        }
    }

    /**
     * A null array gives an empty list. templateBase must be a TemplateCardBase, because its card
     * type is combined with each item_type to build the ids. For example, card type 7010 and
     * item_type 7100 would select TemplateItem710000, if IdGenerator produces the matching id.
     */
    public static List<TemplateBase> parseItem(JSONArray itemsJsonArray, TemplateBase templateBase) {
        if (itemsJsonArray == null) {
            return Collections.emptyList();
        }

        try {
            List<TemplateBase> templateBaseList = new ArrayList<>();
            for (int i = 0; i < itemsJsonArray.length(); i++) {
                JSONObject itemJson = itemsJsonArray.getJSONObject(i);
                int itemType = itemJson.optInt("item_type");
                // The parent card is passed through, so each item's parse receives its card.
                TemplateBase item = parse(IdGenerator.buildAppstoreTemplateId(((TemplateCardBase) templateBase).getCardType(), itemType),
                                          IdGenerator.buildAppstoreContainerId(((TemplateCardBase) templateBase).getCardType(), itemType),
                                          templateBase,
                                          itemJson);
                if (item != null) {
                    templateBaseList.add(item);
                }
            }
            return templateBaseList;
        } catch (Exception e) {
            Logger.e(e.toString());
            return Collections.emptyList();
        }
    }
}
