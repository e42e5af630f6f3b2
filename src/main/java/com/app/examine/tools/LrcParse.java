/*
 * Finds and parses LRC lyric files, reading them as GBK text. getLrcFile searches a directory tree
 * depth-first and returns the first .lrc file whose first line holds a tag equal to the song name.
 * parse reads a file line by line into a new LrcInfo: parserLine stores title, singer and album
 * tags, and maps each [mm:ss.xx] timestamp, turned into milliseconds by strToLong, to the text of
 * its line. The shared instance keeps the current LrcInfo, timestamp map and last time as fields,
 * and parse resets the map and LrcInfo before each read.
 */
package com.app.examine.tools;

import android.util.Log;

import com.app.examine.model.LrcInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lrc解析
 *
 */
public class LrcParse {
    private final String TAG = "LrcParse";
    private static LrcParse lrcParse;
    private LrcInfo lrcinfo = null;
    /**
     * Keys are the autoboxed millisecond times from strToLong, and values are the lyric text after
     * the tag.
     */
    private HashMap maps;
    /**
     * Held as a field, so it keeps the last parsed time across lines and across parse calls.
     */
    private long currentTime = 0l;
    private String currentContent = null;

    private LrcParse(){

    }

    public static LrcParse getInstance(){
        if(lrcParse==null){
            lrcParse = new LrcParse();
        }
        return lrcParse;
    }

    public static LrcParse clearInstance(){
        return lrcParse;
    }

    /**
     * 获取歌词文件
     * @param musicName 歌曲名称
     * @param dir 要检测的目录或文件
     * @return 歌词文件路径，未找到时为null
     */
    public String getLrcFile(String musicName, String dir){

        String path = dir;//要检测的目录
        String backStr = null;
        InputStream is = null;
        BufferedReader reader = null;
        try{
            File file = new File(path);
            // Children are tried in listFiles order, names starting with '.' are skipped, and the
            // first non-null result from a child ends the whole search.
            if(file.isDirectory()){
                File fileArr[] = file.listFiles();
                // A folder that can't be read lists nothing and is skipped.
                if (fileArr == null) fileArr = new File[0];
                for(File f : fileArr){
                    String name = f.getName();
                    if(!name.startsWith(".")){
                        String sonPath = f.getAbsolutePath();
                        backStr = getLrcFile(musicName,sonPath);
                        if(backStr!=null){
                            return backStr;
                        }
                    }
                }
            }else{
                // Only names ending in .lrc are opened; any other file yields null.
                if(file.getName().endsWith(".lrc")){
                    is = new FileInputStream(file);
                    reader = new BufferedReader(new InputStreamReader(is, "GBK"));
                    String tmp = null;
                    //只检查第一行
                    while ((tmp = reader.readLine()) != null) {
                        tmp = tmp.trim();
                        String music_name = " ";
                        if(tmp.contains(":") && tmp.contains("]")){
                            // Takes the text between the last ':' before the last ']' and that
                            // ']', e.g. "[ti:Hello]" gives "Hello". The default " " keeps lines
                            // without such a tag from matching.
                            music_name = tmp.substring(tmp.lastIndexOf(":", tmp.lastIndexOf("]"))+1, tmp.lastIndexOf("]"));
                        }
                        // musicName must be non-null; on a match the method returns this file's
                        // own path.
                        if(musicName.equals(music_name)){
                            backStr = path;
                            Log.v(TAG, "歌词路径：" + path);
                        }
                        break;
                    }
                    // Closing and nulling here leaves nothing for the finally block to close a
                    // second time.
                    is.close();
                    is = null;
                    reader.close();
                    reader = null;
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
            // Failures such as an unreadable file reach the caller as the original exception;
            // sneakyThrow lets a checked IOException escape without a throws clause.
            throw sneakyThrow(ex);
        }finally{
            if(reader!=null){
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(is!=null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return backStr;
    }

    /**
     * 解析歌词文件
     * @param filePath 歌词文件路径
     * @return 歌词信息
     */
    public LrcInfo parse(String filePath){
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        try{
            // A fresh map and LrcInfo for every call mean no lines from an earlier file mix into
            // this result.
            if(maps!=null){
                maps.clear();
                maps = null;
            }
            maps = new HashMap();

            lrcinfo = null;
            lrcinfo = new LrcInfo();

            File file = new File(filePath);
            is = new FileInputStream(file);
            isr = new InputStreamReader(is,"GBK");
            reader = new BufferedReader(isr);

            String tmp = null;
            while((tmp = reader.readLine())!=null){
                parserLine(tmp);
            }
            lrcinfo.setInfos(maps);
        }catch(Exception ex){
            ex.printStackTrace();
            throw sneakyThrow(ex);
        }finally{
            // Closing the BufferedReader also closes the reader and stream it wraps, so the raw
            // stream is closed directly only when the reader was never built.
            if(reader!=null){
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else if(is!=null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return lrcinfo;
    }

    /**
     * 解析每行
     * @param str 歌词中的一行
     */
    private void parserLine(String str){
        // Tag lines take the text from index 4 up to the last character, which assumes the line
        // ends in ']'; "[ti:Hello]" gives "Hello".
        if(str.startsWith("[ti:")){
            String ti = str.substring(4, str.length()-1);
            Log.v(TAG, "title--->"+ti);
            lrcinfo.setTitle(ti);
        }else if(str.startsWith("[ar:")){
            String ar = str.substring(4, str.length()-1);
            Log.v(TAG, "singer--->"+ar);
            lrcinfo.setSinger(ar);

        }else if(str.startsWith("[al:")){
            String al = str.substring(4, str.length()-1);
            Log.v(TAG, "album--->"+al);
            lrcinfo.setAlbum(al);
        }else{
            // Only tags with exactly two digits in each field match, such as "[01:05.30]"; a line
            // with no match adds nothing to the map.
            Pattern pattern = Pattern.compile("\\[(\\d{2}:\\d{2}\\.\\d{2})\\]");
            Matcher matcher = pattern.matcher(str);
            // A line with several tags, such as "[00:12.34][01:05.00]Hi", loops once per tag, and
            // each time maps to the same text "Hi".
            while(matcher.find()){
                int groupCount = matcher.groupCount();
                for(int i = 0;i <= groupCount;i++){
                    String temp = matcher.group(i);
                    //正则表达式中，匹配到的组从1开始计数,组0表示整个正则表达式
                    if(i==1){
                        // Group 1 is the time without brackets, for example "01:05.30".
                        currentTime = strToLong(temp);
                    }
                }
                //返回时间标签之后的内容
                // A tag with no text after it is a blank line, not the previous line's text.
                currentContent = "";
                // The last piece after splitting is the text after the final tag; for a line
                // holding only a tag, split returns an empty array and the "" set above is kept.
                String[] content = pattern.split(str);
                for(int i = 0;i<content.length;i++){
                    if(i==content.length-1){
                        currentContent = content[i];
                    }
                }
                // A time that appears again in the file replaces the earlier text for that key.
                maps.put(currentTime, currentContent);
            }
        }
    }

    /**
     * 转化时间
     * @param timeStr 形如 mm:ss.xx 的时间
     * @return 毫秒数
     */
    private long strToLong(String timeStr){
        // Example: "01:05.30" gives 1*60000 + 5*1000 + 30*10 = 65300 ms, since the part after the
        // dot is hundredths of a second.
        String[] s = timeStr.split(":");
        int min = Integer.parseInt(s[0]);
        String[] ss = s[1].split("\\.");
        int sec = Integer.parseInt(ss[0]);
        int mill = Integer.parseInt(ss[1]);
        return min*60*1000+sec*1000+mill*10;
    }

    //不声明受检异常而原样抛出
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original Throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write "throw sneakyThrow(ex)" so the
        // compiler sees the path end.
        throw (T) thrown;
    }
}
