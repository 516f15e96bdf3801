package com.zenvirix.edprison.utils.items;

import com.zenvirix.edprison.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class Lore {
    public static List<String> colorList(List<String> list) {
        List<String> returnList = new ArrayList<>();
        for (String str : list) {
            returnList.add(ColorUtils.color(str));
        }
        return returnList;
    }

    /**
     * Each line has the token replaced before colouring, so colour codes in the replacement are
     * applied too.
     */
    public static List<String> replace(List<String> list, String toReplace, String Replace) {
        List<String> returnList = new ArrayList<>();
        for (String str : list) {
            returnList.add(ColorUtils.color(str.replace(toReplace, Replace)));
        }
        return returnList;
    }

    /**
     * The result leaves out the entries at indexes line-1 and line, with listToAdd placed between
     * the parts, e.g. line 2 on [a,b,c,d] with [x] gives [a,x,d].
     */
    public static List<String> addListBetweenList(int line, List<String> list, List<String> listToAdd) {
        List<String> firstHalf = list.subList(0, line-1);
        List<String> secondHalf = list.subList(line+1, list.size());

        List<String> returnList = new ArrayList<>();
        returnList.addAll(firstHalf);
        returnList.addAll(listToAdd);
        returnList.addAll(secondHalf);

        return returnList;
    }
}
