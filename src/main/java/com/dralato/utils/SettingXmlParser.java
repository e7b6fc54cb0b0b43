/*
 * Reads a settings XML stream with a pull parser into a list of Meeting objects. Each metting
 * element starts a Meeting with its integer id attribute, known child elements fill integer
 * fields, and the closing metting tag appends the object. The list is created on START_DOCUMENT,
 * which a fresh parser reports first, so a document with no metting elements yields an empty list.
 */
package com.dralato.utils;

import android.util.Xml;

import com.dralato.bean.Meeting;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class SettingXmlParser {
    /**
     * Number parsing sits outside the IOException catches, so a missing id attribute or
     * non-integer child text throws NumberFormatException out of this method. Unrecognised tags
     * are skipped.
     */
    public static ArrayList<Meeting> getMettings(InputStream xml) throws Exception {
        ArrayList<Meeting> mettings = null;
        Meeting metting = null;
        //获取系统的解析器
        XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(xml, "UTF-8");
        int event;
        event = pullParser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    mettings = new ArrayList<Meeting>();
                    break;
                case XmlPullParser.START_TAG:
                    String tagName = pullParser.getName();
                    if (tagName != null && tagName.equals("metting")) {
                        metting = new Meeting();
                        //通过属性名来获取属性值
                        int id = Integer.parseInt(pullParser.getAttributeValue(null, "id"));
                        metting.setId(id);
                    }
                    // nextText reads the element's text and leaves the parser on its END_TAG,
                    // which has the same name. The later checks in this case therefore compare the
                    // same name, so at most one matches. next() then steps past that END_TAG, so
                    // it never reaches the END_TAG case.
                    if ("signtimestart".equals(pullParser.getName())) {
                        try {
                            String signtimestart = pullParser.nextText();
                            metting.setSigntimestart(Integer.parseInt(signtimestart));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if ("signtimeend".equals(pullParser.getName())) {
                        try {
                            String signtimeend = pullParser.nextText();
                            metting.setSigntimeend(Integer.parseInt(signtimeend));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if ("bidtimestart".equals(pullParser.getName())) {
                        try {
                            String bidtimestart = pullParser.nextText();
                            metting.setBidtimestart(Integer.parseInt(bidtimestart));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if ("bidtimeend".equals(pullParser.getName())) {
                        try {
                            String bidtimeend = pullParser.nextText();
                            metting.setBidtimeend(Integer.parseInt(bidtimeend));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if ("endsigntime".equals(pullParser.getName())) {
                        try {
                            String endsignttime = pullParser.nextText();
                            metting.setEndsigntime(Integer.parseInt(endsignttime));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("metting".equals(pullParser.getName())) {
                        mettings.add(metting);
                        // Reset so that the next metting element starts a fresh object.
                        metting = null;
                    }
                    break;
            }
            event = pullParser.next();
        }
        return mettings;
    }
}
