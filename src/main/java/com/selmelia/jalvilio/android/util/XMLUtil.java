/*
 * Reads XML text in two ways. readXML and readXMLStr pull-parse the text and collect the text of
 * chosen elements into a map, while readXmlByXmlStr builds a DOM and returns its root element. The
 * two pull methods run the same loop and differ only in taking an Object converted with toString
 * or a String; getNodes turns their varargs into the list they match against. The pull methods let
 * parse errors propagate, whereas the DOM method prints them and returns null.
 */
package com.selmelia.jalvilio.android.util;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;

public class XMLUtil {
    /**
     * 根据XML节点名称读取XML信息，返回map集合
     * @param xml
     * @param nodes xml节点名称
     * @return Map&lt;String, String&gt;
     * @throws Exception
     */
    public static Map<String, String> readXML(Object xml, String... nodes) throws Exception{
        // Element names are lowercased with Locale.ROOT before matching and stored lowercased, so
        // nodes must be given in lowercase: <ReturnCode> is found by returncode, never by
        // ReturnCode. A repeated element overwrites its earlier entry, so the last one wins. Null
        // or an empty String returns an empty map.
        if(xml ==null || "".equals(xml)){
            return new HashMap<String, String>();
        }
        Map<String, String> map = new HashMap<String, String>();
        ByteArrayInputStream tInputStringStream = null;    
        try {
            // toString() lets any object whose string form is XML be passed, such as a
            // StringBuilder.
            tInputStringStream = new ByteArrayInputStream(xml.toString().getBytes());
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(tInputStringStream, "utf-8");
            List<String> nodeList = getNodes(nodes);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT){
                switch (event){
                 case XmlPullParser.START_TAG:
                     String nodeName = parser.getName().toLowerCase(Locale.ROOT);
                     if(nodeList.contains(nodeName)){
                         // nextText() returns the element's text and moves to its end tag. An
                         // element that contains child elements makes it throw, which ends the
                         // whole read.
                         map.put(nodeName, parser.nextText());
                     }
                     break;
                 }
                 event = parser.next();
             }
        } finally {
            if (tInputStringStream != null) {  
                tInputStringStream.close(); 
            }
        }
        
        return map;
    }
    
    /**
     * 根据XML节点名称读取XML信息，返回map集合
     * @param xml
     * @param nodes xml节点名称
     * @return Map&lt;String, String&gt;
     * @throws Exception
     */
    public static Map<String, String> readXMLStr(String xml, String... nodes) throws Exception{
        // Behaves like readXML for a String argument, including lowercase matching and
        // last-one-wins on repeated elements.
        if(xml ==null || "".equals(xml)){
            return new HashMap<String, String>();
        }
        Map<String, String> map = new HashMap<String, String>();
        ByteArrayInputStream tInputStringStream = null;    
        try {
            tInputStringStream = new ByteArrayInputStream(xml.getBytes());
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(tInputStringStream, "utf-8");
            List<String> nodeList = getNodes(nodes);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT){
                switch (event){
                 case XmlPullParser.START_TAG:
                     String nodeName = parser.getName().toLowerCase(Locale.ROOT);
                     if(nodeList.contains(nodeName)){
                         map.put(nodeName, parser.nextText());
                     }
                     break;
                 }
                 event = parser.next();
             }
        } finally {
            if (tInputStringStream != null) {  
                tInputStringStream.close(); 
            }
        }
        
        return map;
    }
    
    
    private static List<String> getNodes(String... nodes){
        // Copies the varargs into a list so contains() can test names. Passing no names gives an
        // empty list and therefore an empty result map.
        List<String> list = new ArrayList<String>();
        for(String node : nodes){
            list.add(node);
        }
        return list;
    }
    
    /**
     * 根据xml字符串获取xml元素节点
     * @param xmlStr
     * @return Element
     * @throws Exception
     */
    public static Element readXmlByXmlStr(String xmlStr) throws Exception{
        // Delegates with a null charset, which the two-argument form turns into utf-8.
        return readXmlByXmlStr(xmlStr, null);
    }
    
    /**
     * 根据xml字符串获取xml元素节点
     * @param xmlStr
     * @param charsetName 字符编码
     * @return Element
     */
    public static Element readXmlByXmlStr(String xmlStr, String charsetName){
        // Encodes xmlStr with charsetName (utf-8 when null or empty) and parses those bytes. An
        // unknown charset, malformed XML or a parser setup failure is printed and gives null, so
        // callers must check the result.
        Element el = null;
        InputStream tInputStringStream = null;
        try {
            if(charsetName==null || "".equals(charsetName)){
                charsetName = "utf-8";
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // refuse DOCTYPE declarations so external entities are never resolved
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // feature not supported by this parser implementation
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            tInputStringStream = new ByteArrayInputStream(xmlStr.getBytes(charsetName));
            Document doc = builder.parse(tInputStringStream);
            el = doc.getDocumentElement();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }finally {
            if (tInputStringStream != null) {  
                try {
                    tInputStringStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } 
            }
        }
        return el;
    }


}
