/*
 * Static helpers for the app: date-string reformatting and comparison, sorting a stored login into
 * a membership label, share and mail intents, and JavaScript snippets injected into a WebView
 * through loadUrl. The WebView helpers work in pairs. addShimmerShareHint installs page state (a
 * style, a paragraph list, a report loop to a bridge and window.cwHighlightPara), and
 * stopShimmerShareHint later disables it. The more__text helpers show or hide the blocks whose
 * buttons addMoreTextClick reports through alerts. The only shared Java state is the last accepted
 * click time used by canPressed. The date helpers catch and print ParseException, except
 * daysBetween, which throws it.
 */
package commonwealth.cw.com.tw.cwapp.home.Util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.webkit.WebView;

import androidx.core.app.ShareCompat;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Utility {

    /**
     * Time of the last press that canPressed accepted, in elapsedRealtime milliseconds. It starts
     * at 0 and is shared by every caller in the process, so one accepted press blocks presses
     * anywhere for 300 ms.
     */
    private static long mLastClickTime;

    /**
     * Returns the versionName of this app's own package, or "" if the package manager cannot find
     * it; the exception is only printed.
     */
    public static String getVersion( Context context ) {
        String version = "";

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo( context.getPackageName(), 0 );
            version = info.versionName;
        } catch ( PackageManager.NameNotFoundException e ) { e.printStackTrace(); }

        return version;
    }

    /**
     * Trims a "yyyy-MM-dd HH:mm:ss" timestamp to its "yyyy-MM-dd" part by parsing and then
     * reformatting it. Null, empty or unparseable input yields "". Both formats use the default
     * time zone, so the day is not shifted.
     */
    public static String parsePublishTime( String time ) {
        if( time != null ) {
            if ( time.equals( "" ) ) return "";
            SimpleDateFormat dateBeforeFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
            SimpleDateFormat dateAfterFormat = new SimpleDateFormat( "yyyy-MM-dd" );
            String result = "";
            try {
                Date date = dateBeforeFormat.parse( time );
                result = dateAfterFormat.format( date );
            } catch ( ParseException e ) {
                e.printStackTrace();
            }
            return result;
        } else {
            return "";
        }
    }

    /**
     * Rewrites a "yyyy/MM/dd" date in the yyyy年MM月dd日 pattern through the same parse-and-format
     * round trip; null, empty or unparseable input yields "".
     */
    public static String parsePublishDate( String date ) {
        if( date != null ) {
            if ( date.equals( "" ) ) return "";
            SimpleDateFormat dateBeforeFormat = new SimpleDateFormat( "yyyy/MM/dd" );
            SimpleDateFormat dateAfterFormat = new SimpleDateFormat( "yyyy年MM月dd日" );
            String result = "";
            try {
                Date date_ = dateBeforeFormat.parse( date );
                result = dateAfterFormat.format( date_ );
            } catch ( ParseException e ) {
                e.printStackTrace();
            }
            return result;
        } else {
            return "";
        }
    }

    /**
     * Downloads and decodes an image on the calling thread, so it must run off the main thread,
     * where Android rejects network I/O. It returns null on any IOException, a malformed URL
     * included, and decodeStream also returns null for data it cannot decode.
     */
    public static Bitmap getBitmapFromURL( String imgURL ) {
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            URL url = new URL( imgURL );
            connection = ( HttpURLConnection ) url
                    .openConnection();
            connection.setDoInput( true );
            connection.connect();
            input = connection.getInputStream();
            return BitmapFactory.decodeStream( input );
        } catch ( IOException e ) {
            return null;
        } finally {
            if ( input != null ) {
                try { input.close(); } catch ( IOException ignored ) { }
            }
            if ( connection != null ) { connection.disconnect(); }
        }
    }

    /**
     * Tap debounce that returns false if fewer than 300 ms have passed since the last accepted
     * call. Rejected calls do not move the timestamp. With a press accepted at 1000 ms, a call at
     * 1200 is refused and one at 1300 is accepted, since 1300 - 1000 = 300 is not below 300.
     */
    public static boolean canPressed() {
        if ( SystemClock.elapsedRealtime() - mLastClickTime < 300) {
            return false;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    /**
     * Sorts the stored login into one label, and the order of checks decides it. A user whose
     * first-login flag is false gets "unknown", and a null in any of the C, W, D or E read flags
     * gives "". After that the first matching membership wins, so a web-access magazine member is
     * reported as such even if the DailyApp flag is also "Y".
     */
    public static String analyzeUserStatus( Context context, LocalDataManger dataManger ) {
        if ( !dataManger.getFirstLogin() ) return "unknown";
        else {
            if( dataManger.getCanReadC() == null ) return "";
            if( dataManger.getCanReadW() == null ) return "";
            if( dataManger.getCanReadD() == null ) return "";
            if( dataManger.getCanReadE() == null ) return "";

            if( dataManger.getWebAccessMagazineMember().equals( "Y" ) ) { //雜誌會員
                // Platform "1" or "2" marks an account made in this app. The single | evaluates
                // both equals calls, which gives the same result as || here.
                if( ( dataManger.getPlatForm().equals( "1" ) ) | ( dataManger.getPlatForm().equals( "2" ) ) ) { //cwApp會員
                    return "cwApp_magazine_member";
                } else {
                    return "webAccess_magazine_member";
                }
            } else if( dataManger.getWebAccessMember().equals( "Y" ) ) { //網路會員
                if( ( dataManger.getPlatForm().equals( "1" ) ) | ( dataManger.getPlatForm().equals( "2" ) ) ) { //cwApp會員
                    return "cwApp_member";
                } else {
                    return "webAccess_member";
                }
            } else if( dataManger.getDailyAppMember().equals( "Y" ) ) { //DailyApp會員
                return "dailyApp_member";
            } else if( dataManger.getMagazineMember().equals( "Y" ) ) { //雜誌會員
                return "magazine_member";
            } else if ( ( dataManger.getCanReadE().equals( "Y" ) ) | ( dataManger.getCanReadW().equals( "Y" ) ) ) { //訂戶
                return "webAccess_member";
            } else { //一般會員
                return "general_member";
            }
        }
    }

    /**
     * Injects a script that gives every img in the page at that moment a click handler raising a
     * JavaScript alert whose message is the image's src. Images added later get no handler, so it
     * must run after the page has loaded.
     */
    public static void addImageClickListner( WebView wv ) {
        wv.loadUrl( "javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\");" +
                "for(var i=0;i<objs.length;i++){" +
                "var src = objs[i].src;" +
                "objs[i].setAttribute(\"onClick\",src);" +
                "objs[i].onclick=function(){alert(this.src);}}})()" );
    }

    /**
     * Same pattern for elements of class more__btn: a click raises an alert of "more" followed by
     * the button's text. The prefix lets the alert handling tell these apart from image alerts.
     */
    public static void addMoreTextClick( WebView wv ) {
        wv.loadUrl( "javascript:(function(){" +
                "var objs = document.getElementsByClassName(\"more__btn\");" +
                "for(var i=0;i<objs.length;i++){" +
                "var text = objs[i].innerText;" +
                "objs[i].setAttribute(\"onClick\",text);" +
                "objs[i].onclick=function(){alert(\"more\"+this.textContent);}}})()" );
    }

    /**
     * Installs paragraph tracking and a blinking highlight in the page. The __cwShimmerDone flag
     * makes repeat calls on the same page do nothing, and stopShimmerShareHint never clears it, so
     * the hint only restarts after a new page loads. The color value is spliced into a
     * single-quoted JavaScript string inside the CSS keyframes, so it must be a plain CSS colour
     * containing no quote.
     */
    public static void addShimmerShareHint( WebView wv, String color ) {
        // report sends one record per p element, made of viewport top, viewport bottom,
        // non-whitespace character count and a media flag (1 if the paragraph holds an img, iframe
        // or table), joined by commas, with records joined by semicolons. A text paragraph
        // followed by an image-only one gives "120,180,42,0;200,260,0,1". It runs at once, at 300
        // ms, at 1000 ms and on every resize so the positions follow late layout, and it sends
        // nothing unless cwShimmerBridge.onParas exists. cwHighlightPara uses the same list,
        // converts to page coordinates with the scroll offsets and pads 6 px per side. The z-index
        // of -1 keeps the box behind the text.
        wv.loadUrl( "javascript:(function(){"
                + "if(window.__cwShimmerDone){return;}"
                + "window.__cwShimmerDone=true;"
                + "var css=''+'.cw-shimmer-ov{position:absolute;z-index:-1;border-radius:4px;pointer-events:none;'"
                + "+'background-color:transparent;animation:cwBlink 1s ease-in-out infinite;}'"
                + "+'@keyframes cwBlink{0%{background-color:transparent;}50%{background-color:' + '" + color + "' + ';}100%{background-color:transparent;}}';"
                + "var st=document.createElement('style');st.textContent=css;"
                + "(document.head||document.body).appendChild(st);"
                + "var padX=6,padY=6;"

                + "function paras(){"
                + "var ps=document.body.getElementsByTagName('p');"
                + "var out=[];"
                + "for(var i=0;i<ps.length;i++){out.push(ps[i]);}"
                + "return out;}"
                + "window.__cwParas=paras();"

                + "function report(){"
                + "window.__cwParas=paras();"
                + "if(!window.cwShimmerBridge||!window.cwShimmerBridge.onParas){return;}"
                + "var a=[];"
                + "for(var i=0;i<window.__cwParas.length;i++){"
                + "var p=window.__cwParas[i];var r=p.getBoundingClientRect();"
                + "var len=(p.textContent||'').replace(/\\s/g,'').length;"
                + "var media=p.querySelector('img,iframe,table')?1:0;"
                + "a.push(Math.round(r.top)+','+Math.round(r.bottom)+','+len+','+media);"
                + "}"
                + "cwShimmerBridge.onParas(a.join(';'));}"
                + "report();setTimeout(report,300);setTimeout(report,1000);"
                + "window.addEventListener('resize',report);"

                // 手動亮起段落:固定 highlight window.__cwParas[index],
                // index 不存在/已 stop 就清掉。
                + "window.cwHighlightPara=function(index){"
                + "var box=document.getElementById('cwShimmerBox');"
                + "if(window.__cwShimmerStopped||!window.__cwParas"
                + "||index<0||index>=window.__cwParas.length){"
                + "if(box&&box.parentNode){box.parentNode.removeChild(box);}return;}"
                + "var r=window.__cwParas[index].getBoundingClientRect();"
                + "if(!box){box=document.createElement('div');box.id='cwShimmerBox';"
                + "box.className='cw-shimmer-ov';document.body.appendChild(box);}"
                + "box.style.top=(r.top+window.pageYOffset-padY)+'px';"
                + "box.style.left=(r.left+window.pageXOffset-padX)+'px';"
                + "box.style.width=(r.width+padX*2)+'px';"
                + "box.style.height=(r.height+padY*2)+'px';};"

                + "})()" );
    }

    /**
     * Sets the stopped flag so that any later cwHighlightPara call only removes the box, and
     * removes the current box at once. The injected style and the resize listener stay in the
     * page.
     */
    public static void stopShimmerShareHint( WebView wv ) {
        wv.loadUrl( "javascript:(function(){"
                + "window.__cwShimmerStopped=true;"
                + "var b=document.getElementById('cwShimmerBox');"
                + "if(b&&b.parentNode){b.parentNode.removeChild(b);}})()" );
    }

    /**
     * Shows every more__text block in the page; MoreTextClose hides them all again.
     */
    public static void MoreTextOpen( WebView wv ) {
        wv.loadUrl( "javascript:(function(){" +
                "var objs = document.getElementsByClassName(\"more__btn\");" +
                "var objs2 = document.getElementsByClassName(\"more__text\");" +
                "for(var i=0;i<objs2.length;i++){" +
                "objs2[i].style.display='block';}})()" );
    }
    /**
     * Shows only the more__text block at index, counted in document order. The index is written
     * into the script as a number, and an index outside the list makes the script throw in the
     * page without changing anything.
     */
    public static void indexMoreTextOpen( WebView wv , int index ) {
        wv.loadUrl( "javascript:(function(){" +
                "var objs2 = document.getElementsByClassName(\"more__text\");" +
                "objs2["+index+"].style.display='block';})()" );
    }

    /**
     * Hides every more__text block by setting display to none, undoing MoreTextOpen or
     * indexMoreTextOpen.
     */
    public static void MoreTextClose( WebView wv ) {
        wv.loadUrl( "javascript:(function(){" +
                "var objs = document.getElementsByClassName(\"more__btn\");" +
                "var objs2 = document.getElementsByClassName(\"more__text\");" +
                "for(var i=0;i<objs2.length;i++){" +
                "objs2[i].style.display='none';}})()" );
    }

    /**
     * Appends " cwapp" to the WebView's user agent; the contains check keeps repeated calls from
     * adding it twice.
     */
    public static void addWebViewUserAgentContent( WebView wv ) {
        String userAgentContent = wv.getSettings().getUserAgentString();
        if( !userAgentContent.contains( " cwapp" ) ) {
            wv.getSettings().setUserAgentString( userAgentContent + " cwapp" );
        }
    }

    /**
     * Opens a chooser to send mailSubject with mailContent as HTML; the message/rfc822 type asks
     * for apps that handle email. A null activity does nothing.
     */
    public static void mailShare( Activity activity, String mailSubject, String mailContent ) {
        if( activity != null ) {
            ShareCompat.IntentBuilder
                    .from( activity )
                    .setType( "message/rfc822" )
                    .setSubject( mailSubject )
                    .setHtmlText( mailContent )
                    .setChooserTitle( "Send mail" )
                    .startChooser();
        }
    }

    /**
     * Shares title as the subject and content as the text through a plain-text chooser, with
     * message as the chooser's title. The activity must not be null.
     */
    public static void shareTo( Activity activity, String title, String content, String message, String websiteContent ) {
        Intent sendIntent = new Intent( Intent.ACTION_SEND );
        sendIntent.setType( "text/plain" );
        sendIntent.putExtra( Intent.EXTRA_SUBJECT, title );
        sendIntent.putExtra( Intent.EXTRA_TEXT, content );

        activity.startActivity( Intent.createChooser( sendIntent, message ) );
    }

    /**
     * Counts calendar days from date1 to date2, negative when date2 is earlier. Formatting and
     * reparsing each date through "yyyy-MM-dd" drops the time of day, so 23:00 on one day to 01:00
     * on the next counts as 1, not 0.
     */
    public static int daysBetween( Date date1, Date date2 ) throws ParseException {
        @SuppressLint( "SimpleDateFormat" )
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );
        date1 = sdf.parse( sdf.format( date1 ) );
        date2 = sdf.parse( sdf.format( date2 ) );

        Calendar cal = Calendar.getInstance();
        cal.setTime( date1 );
        long time1 = cal.getTimeInMillis();
        cal.setTime(date2);
        long time2 = cal.getTimeInMillis();

        // The millisecond difference is divided by 86,400,000, and integer division truncates
        // toward zero.
        long betweenDays = ( time2 - time1 ) / ( 1000 * 3600 * 24 );
        return Integer.parseInt( String.valueOf( betweenDays ) );
    }

    /**
     * Maps status codes "1", "2" and "3" to "free", "pay" and "member"; any other code gives "". A
     * null status throws NullPointerException, as any switch on a null String does.
     */
    public static String getStatusString( String status ) {
        String statusRet = "";
        switch ( status ) {
            case "1":
                statusRet = "free";
                break;
            case "2":
                statusRet = "pay";
                break;
            case "3":
                statusRet = "member";
                break;
        }
        return statusRet;
    }

    /**
     * Uses the same codes as getStatusString, except that "3" maps to "subscriberOnly".
     */
    public static String getArticleStatusExplain( String status ) {
        String text = "";
        switch ( status ) {
            case "1":
                text = "free";
                break;
            case "2":
                text = "pay";
                break;
            case "3":
                text = "subscriberOnly";
                break;
        }
        return text;
    }

    /**
     * Joins keywords with commas, adding a separator only once the result is non-empty. Leading
     * empty entries therefore vanish while later ones stay: ["", "a", "b"] gives "a,b" but ["a",
     * "", "b"] gives "a,,b". An empty list gives "".
     */
    public static String getKeyword( List<String> keywords ) {
        String keyword_str = "";
        for( int i = 0; i < keywords.size(); i++ ) {
            if( keyword_str.equals( "" ) ) {
                keyword_str = keywords.get( i );
            } else {
                keyword_str += "," + keywords.get( i );
            }
        }
        return keyword_str;
    }

    /**
     * Joins authors the same way as getKeyword, with the same handling of empty entries.
     */
    public static String getAuthor( List<String> authors ) {
        String author_str = "";
        for( int i = 0; i < authors.size(); i++ ) {
            if( author_str.equals( "" ) ) {
                author_str = authors.get( i );
            } else {
                author_str += "," + authors.get( i );
            }
        }
        return author_str;
    }

    /**
     * True if any service returned by getRunningServices has the same fully qualified class name
     * as serviceClass; nothing else is compared.
     */
    public static boolean isMyServiceRunning( Context context, Class<?> serviceClass ) {
        ActivityManager manager = ( ActivityManager ) context.getSystemService( Context.ACTIVITY_SERVICE);
        for ( ActivityManager.RunningServiceInfo service : manager.getRunningServices( Integer.MAX_VALUE ) ) {
            if ( serviceClass.getName().equals( service.service.getClassName() ) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Formats milliseconds as mm:ss, rounding to the nearest second. 119600 ms gives minute 1 and
     * 59600 ms, which rounds to 60 s and carries to "02:00". Minutes are not capped, so 6000000 ms
     * gives "100:00".
     */
    public static String timeParse( long duration ) {
        String time = "";
        long minute = duration / 60000;
        long second = Math.round( ( duration % 60000 ) / 1000f );
        if( second == 60 ) { minute++; second = 0; }

        if( minute < 10 ) { time += "0"; }
        time += minute + ":";

        if( second < 10 ) { time += "0"; }
        time += second;

        return time;
    }

    /**
     * True while today has not passed endDate, written "yyyy/MM/dd". The combined condition
     * reduces to today <= end, so the end date itself still counts. Today goes through the same
     * pattern, which drops its time of day. An empty endDate returns false.
     */
    public static boolean isTodaybiggerEndDate( String endDate ) {
        if( endDate.equals( "" ) ) { return false; }

        SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy/MM/dd" );
        String today = dateFormat.format( new Date() );

        Date todayDate = null, endDate_ = null;
        try {
            todayDate = dateFormat.parse( today );
            endDate_ = dateFormat.parse( endDate );
        } catch ( ParseException e ) {e.printStackTrace();}

        return todayDate.getTime() <= endDate_.getTime()
                && ( todayDate.getTime() < endDate_.getTime()
                || todayDate.getTime() == endDate_.getTime() );
    }

    /**
     * Same check at second precision: the current time, with its milliseconds dropped by the round
     * trip, is compared with a "yyyy-MM-dd HH:mm:ss" end time. It stays true up to and including
     * that second.
     */
    public static boolean isTodaybiggerLeaderCampusEndDate( String endDate ) {
        if( endDate.equals( "" ) ) { return false; }

        SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
        String today = dateFormat.format( new Date() );

        Date todayDate = null, endDate_ = null;
        try {
            todayDate = dateFormat.parse( today );
            endDate_ = dateFormat.parse( endDate );
        } catch ( ParseException e ) {e.printStackTrace();}

        return todayDate.getTime() <= endDate_.getTime()
                && ( todayDate.getTime() < endDate_.getTime()
                || todayDate.getTime() == endDate_.getTime() );
    }

    /**
     * True when startDate falls on or before endDate, both written "yyyy-MM-dd"; the current date
     * plays no part. An empty endDate returns false.
     */
    public static boolean isTodaybiggerEndDate( String startDate, String endDate ) {
        if( endDate.equals( "" ) ) { return false; }

        SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd" );

        Date startDate_ = null, endDate_ = null;
        try {
            startDate_ = dateFormat.parse( startDate );
            endDate_ = dateFormat.parse( endDate );
        } catch ( ParseException e ) {e.printStackTrace();}

        return startDate_.getTime() <= endDate_.getTime()
                && ( startDate_.getTime() < endDate_.getTime()
                || startDate_.getTime() == endDate_.getTime() );
    }

    /**
     * True for chars in the listed CJK blocks, which include CJK symbols and punctuation as well
     * as ideographs.
     */
    private static boolean isChineseCharacter( char ch ) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of( ch );
        return ( ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_RADICALS_SUPPLEMENT
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.ENCLOSED_CJK_LETTERS_AND_MONTHS );
    }

    private static boolean isJapaneseCharacter( char ch ) {
        return ( ch >= 0x3040 && ch <= 0x309F)
                || ( ch >= 0x30A0 && ch <= 0x30FF)
                || ( ch >= 0x4E00 && ch <= 0x9FFF);
    }

    private static boolean isKoreanCharacter( char ch ) {
        return ( ch >= 0xAC00 && ch <= 0xD7AF );
    }

    private static boolean isEnglishCharacter( char ch ) {
        return ( ch >= 'A' && ch <= 'Z' ) || ( ch >= 'a' && ch <= 'z' );
    }

    private static boolean isSpanishCharacter( char ch ) {
        return ( ch >= 0x00C0 && ch <= 0x024F );
    }

    private static boolean isArabicCharacter(char ch) {
        return ( ch >= 0x0600 && ch <= 0x06FF )
                || ( ch >= 0x0750 && ch <= 0x077F );
    }

    private static boolean isFullWidthCharacter(char ch) {
        return ch >= 0xFF01 && ch <= 0xFF5E;
    }

    public static String stringToUnicode( Object object ) {
        StringBuilder sb = new StringBuilder();
        for ( int i = 0; i < object.toString().length(); i++ ) {
            char c = object.toString().charAt( i );
            if ( isChineseCharacter(c) ) {
                sb.append( String.format( "\\u%04x", ( int )c ) );
            } else {
                sb.append( c );
            }
        }
        return sb.toString();
    }

    public static String allToUnicode( Object object ) {
        StringBuilder sb = new StringBuilder();
        for ( int i = 0; i < object.toString().length(); i++ ) {
            char c = object.toString().charAt( i );
            if( c >= 0x0000 && c <= 0xFFFF ) {
                sb.append( String.format( "\\u%04x", ( int )c ) );
            } else {
                sb.append( c );
            }
        }
        return sb.toString();
    }

    public static String fullWidthToUnicode( Object object ) {
        StringBuilder sb = new StringBuilder();
        for ( int i = 0; i < object.toString().length(); i++ ) {
            char c = object.toString().charAt( i );
            if ( c > 0x007F ) {
                sb.append( String.format( "\\u%04x", ( int ) c ) );
            } else {
                sb.append( c );
            }
        }
        return sb.toString();
    }
}
