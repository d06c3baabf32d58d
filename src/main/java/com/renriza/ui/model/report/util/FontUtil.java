/*
 * Picks a PDF font for reports based on the report locale. Chinese, Japanese and Korean locales
 * get an Asian CID font with a matching AsianFontMapper. Every other locale, or a failed Asian
 * load, gets a standard font chosen by the integer codes below, paired with a DefaultFontMapper.
 * createBaseFontAndMapping does the work, and createBaseFont and createBaseFontMapper each run it
 * and keep one half. Load errors are logged, not thrown, so the returned font can be null.
 */
package com.renriza.ui.model.report.util;

import com.renriza.logging.ILogger;
import com.renriza.logging.ILoggerMin;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.ModelConstants;
import com.renriza.util.SystemUtil;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.pdf.AsianFontMapper;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.DefaultFontMapper;

import java.awt.Color;
import java.io.IOException;
import java.util.Locale;

public class FontUtil {

    static ILogger logger = MessageManager.getLogger(FontUtil.class);

    /**
     * These codes drive the switch in createBaseFontAndMapping. createFont also passes the same
     * int straight to iText's Font constructor as a family.
     */
    public static final int COURIER = 0;

    public static final int HELVETICA = 1;

    public static final int TIMES_ROMAN = 2;

    public static final int SYMBOL = 3;

    public static final int ZAPFDINGBATS = 4;

    public static final int TIMES_BOLD = 5;

    public static BaseFont createBaseFont(int defaultFont, Locale locale) {
        return createBaseFontAndMapping(defaultFont,locale).font;
	}

	public static DefaultFontMapper createBaseFontMapper(int defaultFont, Locale locale) {
	    return createBaseFontAndMapping(defaultFont,locale).mapper;
	}

	/**
	 * A null locale is replaced by the report locale. Matching uses Locale.equals, so a locale
	 * such as zh_HK matches none of the branches and gets the standard font.
	 */
	public static FontAndMapping createBaseFontAndMapping(int defaultFont, Locale locale) {
        BaseFont base = null;
        Object mapper = null;
	    try {
	    if (locale == null){
	    	locale =getReportLocale();  	

	    }
	    
	    	// Asian locales need CJK fonts; all other locales fall back to the requested standard font below
	    	if (Locale.CHINA.equals(locale)||Locale.PRC.equals(locale)||Locale.CHINESE.equals(locale)||Locale.SIMPLIFIED_CHINESE.equals(locale)) {
	    		logger.log(ILoggerMin.Level.DEBUG,ILoggerMin.Marker.DEV,"set fonts to SIMPLIFIED_CHINESE");
	    		// The last argument is iText's embedded flag, so the font is referenced by name
	    		// rather than embedded in the PDF.
	    		base = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", false);
	    		mapper = new AsianFontMapper("STSong-Light", "UniGB-UCS2-H");
	    	}else if (Locale.TAIWAN.equals(locale)||Locale.TRADITIONAL_CHINESE.equals(locale)) { 
	    		logger.log(ILoggerMin.Level.DEBUG,ILoggerMin.Marker.DEV,"set fonts to TRADITIONAL_CHINESE");
	    		base = BaseFont.createFont("MSung-Light", "UniCNS-UCS2-H", false);
	    		mapper = new AsianFontMapper("MSung-Light", "UniCNS-UCS2-H");
	    	}else if (Locale.JAPAN.equals(locale)||Locale.JAPANESE.equals(locale)) { 
	    		logger.log(ILoggerMin.Level.DEBUG,ILoggerMin.Marker.DEV,"set fonts to JAPANESE");
	    		base = BaseFont.createFont("HeiseiMin-W3", "UniJIS-UCS2-H", false);
	    		mapper = new AsianFontMapper("HeiseiMin-W3", "UniJIS-UCS2-H");
	    	}else if (Locale.KOREA.equals(locale)||Locale.KOREAN.equals(locale)) { 
	    		logger.log(ILoggerMin.Level.DEBUG,ILoggerMin.Marker.DEV,"set fonts to KOREAN");
	    		base = BaseFont.createFont("HYGoThic-Medium", "UniKS-UCS2-H", false);
	    		mapper = new AsianFontMapper("HYGoThic-Medium", "UniKS-UCS2-H");
	    	}
	    } catch (DocumentException de) {
	    	logger.log(ILoggerMin.Level.ERROR,ILoggerMin.Marker.DEV,"Exception: ",de);
	    } catch (IOException ioe) {
	    	logger.log(ILoggerMin.Level.ERROR,ILoggerMin.Marker.DEV,"Exception: ",ioe);
	    }

	    try {
	    	// Reached for non-Asian locales and also when an Asian font failed to load. In that
	    	// case mapper was never assigned either, so both fall back together.
	    	if (base == null) {
	    		switch(defaultFont) {
	    		case COURIER:
	    			base = BaseFont.createFont("Courier", "Cp1252", false);
	    			break;
	    		case HELVETICA:
	    			base = BaseFont.createFont("Helvetica", "Cp1252", false);
	    			break;
	    		case TIMES_ROMAN:
	    			base = BaseFont.createFont("Times-Roman", "Cp1252", false);
	    			break;
	    		case SYMBOL:
	    			base = BaseFont.createFont("Symbol", "Cp1252", false);
	    			break;
	    		case ZAPFDINGBATS:
	    			base = BaseFont.createFont("ZapfDingbats", "Cp1252", false);
	    			break;
	    		case TIMES_BOLD:
	    			base = BaseFont.createFont("Times-Bold", "Cp1252", false);
	    			break;
	    		// Any unrecognised code, for example 7, gets Times-Roman.
	    		default:
	    			base = BaseFont.createFont("Times-Roman", "Cp1252", false);
	    		}
	    	}
	    	if (mapper == null) {
	    		mapper = new DefaultFontMapper();
	    	}
	    } catch (DocumentException e) {
	    	logger.log(ILoggerMin.Level.ERROR,ILoggerMin.Marker.DEV,"Exception: ",e);
	    } catch (IOException e) {
	    	logger.log(ILoggerMin.Level.ERROR,ILoggerMin.Marker.DEV,"Exception: ",e);
	    }
        // The cast holds because mapper is only ever an AsianFontMapper, a DefaultFontMapper or
        // null. AsianFontMapper is a DefaultFontMapper subclass.
        return new FontAndMapping( base, (DefaultFontMapper)mapper );
	}
	
	/**
	 * Only the exact string "true" selects the system default locale. Any other value, such as
	 * "TRUE" or the default "false", uses SystemUtil's other locale.
	 */
	public static Locale getReportLocale() {
    	if (SystemUtil.getProperty(ModelConstants.PK_REPORT_USE_SYSTEM_LOCALE, "false").equals("true"))
    		return SystemUtil.getSystemDefaultLocale();
    	return SystemUtil.getFortifyLocale();
		
	}
    public static Font createFont(int fontFamily, int size, int style, Color color) {
    		Locale locale = getReportLocale();
    	// For the US locale the font is built from the family code alone, without a BaseFont.
    	// Every other locale, including ones that end up with a standard font, goes through
    	// createBaseFont.
    	if (Locale.US.equals(locale)) {
    		return new Font(fontFamily, size, style, color);
    	} else {
    		return new Font(createBaseFont(fontFamily, locale), size, style, color);
    	}
    }
    public static BaseFont createBaseFont(int fontFamily) {
    	return createBaseFont(fontFamily,getReportLocale());
    }

       /**
        * Holds the font and mapper from one call so both come from the same locale decision.
        * toString dereferences both fields.
        */
       public static class FontAndMapping {
    	public final BaseFont font;
    	public final DefaultFontMapper mapper;

	    public FontAndMapping(BaseFont base, DefaultFontMapper fontMapper ) {
	    	font = base;
	    	mapper = fontMapper;
	    }

	    @Override
		public String toString() {
	        StringBuffer sb = new StringBuffer();
	        sb.append("Font").append(": ").append(font.getFullFontName() ).append(", Mapper: ").append(mapper.getClass().getSimpleName() );
	        return sb.toString();
	    }
    
 
    }

    }
