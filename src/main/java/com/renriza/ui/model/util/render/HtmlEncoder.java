/*
 * htmlEncode walks the text and hands every char to encodeChar, which returns either a one-char
 * string or an entity, and the pieces are joined in order. encodeChar checks the ASCII
 * alphanumeric bounds held in six static fields before it consults its switch. The switch's
 * default leaves an empty name, and that empty name is what sends a char back unchanged.
 */
package com.renriza.ui.model.util.render;

import com.renriza.util.StringUtil;

/**
 * Encodes text to HTML one char at a time. ASCII letters and digits pass through, chars that have
 * a named entity in the table become "&name;", and everything else is copied unchanged. Example:
 * "a<b é" gives "a&lt;b &eacute;". Numeric references are never produced.
 */
public class HtmlEncoder {
	//Used to escape / convert a string to entity-references
	public static String htmlEncode(String text) {
		// The buffer is allocated before the null check, and a null text returns "" without using
		// it.
		StringBuffer result = new StringBuffer();
		
		if(text == null) return "";
		
		// Iterates UTF-16 units, not code points: a supplementary char arrives as two surrogates,
		// neither has a case, so both are copied unchanged and the pair survives.
		for(int i = 0; i < text.length(); ++i) {
		  char ch = text.charAt(i);
		  
		  // Each char contributes independently, so "x&y" becomes "x&amp;y" and an empty text
		  // yields an empty result.
		  result.append(encodeChar(ch));
		}
		
	    return result.toString();
	}
	
	/**
	 * Inclusive bounds for the digit, upper-case and lower-case ranges checked first in
	 * encodeChar, paired as start and end.
	 */
	private static int numRangeStart = 48;
	private static int numRangeEnd = 57;
	private static int alphaRangeStart = 65;
	private static int alphaRangeEnd = 90;
	private static int lowerAlphaRangeStart = 97;
	private static int lowerAlphaRangeEnd = 122;
	
	/**
	 * Returns either the char itself as a one-char string or "&" plus an entity name plus ";", so
	 * the result is never null or empty.
	 */
	private static String encodeChar(char charCode) {
		String replacement;
		
		
		//0-9 or A-Z, a-z
		if( (charCode >= numRangeStart && charCode <= numRangeEnd) || 
		     (charCode >= alphaRangeStart && charCode <= alphaRangeEnd) ||
		    (charCode >= lowerAlphaRangeStart && charCode <= lowerAlphaRangeEnd)
		){
		  // The early return means ASCII letters and digits never reach the switch, while letters
		  // beyond ASCII, such as accented ones, fall through to the table.
		  return Character.toString(charCode);
		}

		// The char is compared with int labels, which Java allows because every label fits in a
		// char; the table is sparse, so unlisted codes land in default.
		switch(charCode) {
		  // 60, 62, 34 and 38 are the markup-significant ASCII chars, so "<a>" becomes
		  // "&lt;a&gt;"; already-encoded text is encoded again, with "&lt;" giving "&amp;lt;".
		  case 60:
		    replacement = "lt"; 
		    break;
		  case 62:
		    replacement = "gt"; 
		    break;
		  case 34:
		    replacement = "quot";
		    break;
		  case 38:
		    replacement = "amp";
		    break;
		  // Only 160 becomes &nbsp;. An ordinary space (32) has no entry and passes through. Every
		  // value from 160 to 255 has an entry.
		  case 160:
		    replacement = "nbsp";
		    break;
		  // 161 through 191 cover the Latin-1 symbols between the no-break space and the first
		  // accented capital; 169 becomes "&copy;" and 176 becomes "&deg;".
		  case 161:
		    replacement = "iexcl";
		    break;
		  case 162:
		    replacement = "cent";
		    break;
		  case 163:
		    replacement = "pound";
		    break;
		  case 164:
		    replacement = "curren";
		    break;
		  case 165:
		    replacement = "yen";
		    break;
		  case 166:
		    replacement = "brvbar";
		    break;
		  case 167:
		    replacement = "sect";
		    break;
		  case 168:
		    replacement = "uml";
		    break;
		  case 169:
		    replacement = "copy";
		    break;
		  case 170:
		    replacement = "ordf";
		    break;
		  case 171:
		    replacement = "laquo";
		    break;
		  case 172:
		    replacement = "not";
		    break;
		  case 173:
		    replacement = "shy";
		    break;
		  case 174:
		    replacement = "reg";
		    break;
		  case 175:
		    replacement = "macr";
		    break;
		  case 176:
		    replacement = "deg";
		    break;
		  case 177:
		    replacement = "plusmn";
		    break;
		  // 178, 179 and 185 are the superscript digits; they are not ASCII digits, so the fast
		  // path does not catch them.
		  case 178:
		    replacement = "sup2";
		    break;
		  case 179:
		    replacement = "sup3";
		    break;
		  case 180:
		    replacement = "acute";
		    break;
		  case 181:
		    replacement = "micro";
		    break;
		  case 182:
		    replacement = "para";
		    break;
		  case 183:
		    replacement = "middot";
		    break;
		  case 184:
		    replacement = "cedil";
		    break;
		  case 185:
		    replacement = "sup1";
		    break;
		  case 186:
		    replacement = "ordm";
		    break;
		  case 187:
		    replacement = "raquo";
		    break;
		  // 188 to 190 are vulgar fractions, each a single char here, so "½" (189) becomes
		  // "&frac12;" rather than "1/2".
		  case 188:
		    replacement = "frac14";
		    break;
		  case 189:
		    replacement = "frac12";
		    break;
		  case 190:
		    replacement = "frac34";
		    break;
		  case 191:
		    replacement = "iquest";
		    break;
		  // 192 to 255 are the accented Latin-1 letters plus 215 and 247; upper and lower forms
		  // map to names differing only in case, so 209 gives "&Ntilde;" and 241 gives "&ntilde;".
		  case 192:
		    replacement = "Agrave";
		    break;
		  case 193:
		    replacement = "Aacute";
		    break;
		  case 194:
		    replacement = "Acirc";
		    break;
		  case 195:
		    replacement = "Atilde";
		    break;
		  case 196:
		    replacement = "Auml";
		    break;
		  case 197:
		    replacement = "Aring";
		    break;
		  case 198:
		    replacement = "AElig";
		    break;
		  case 199:
		    replacement = "Ccedil";
		    break;
		  case 200:
		    replacement = "Egrave";
		break;
		  case 201:
		    replacement = "Eacute";
		    break;
		  case 202:
		    replacement = "Ecirc";
		    break;
		  case 203:
		    replacement = "Euml";
		    break;
		  case 204:
		    replacement = "Igrave";
		    break;
		  case 205:
		    replacement = "Iacute";
		    break;
		  case 206:
		    replacement = "Icirc";
		    break;
		  case 207:
		    replacement = "Iuml";
		    break;
		  // 208 and 222 use the all-capital names ETH and THORN, while 240 and 254 use lower-case
		  // names; HTML entity names are case-sensitive, so these must stay as written.
		  case 208:
		    replacement = "ETH";
		    break;
		  case 209:
		    replacement = "Ntilde";
		    break;
		  case 210:
		    replacement = "Ograve";
		    break;
		  case 211:
		    replacement = "Oacute";
		    break;
		  case 212:
		    replacement = "Ocirc";
		    break;
		  case 213:
		    replacement = "Otilde";
		    break;
		  case 214:
		    replacement = "Ouml";
		    break;
		  case 215:
		    replacement = "times";
		    break;
		  case 216:
		    replacement = "Oslash";
		    break;
		  case 217:
		    replacement = "Ugrave";
		    break;
		  case 218:
		    replacement = "Uacute";
		    break;
		  case 219:
		    replacement = "Ucirc";
		    break;
		  case 220:
		    replacement = "Uuml";
		    break;
		  case 221:
		    replacement = "Yacute";
		    break;
		  case 222:
		    replacement = "THORN";
		    break;
		  case 223:
		    replacement = "szlig";
		    break;
		  case 224:
		    replacement = "agrave";
		    break;
		  case 225:
		    replacement = "aacute";
		    break;
		  case 226:
		    replacement = "acirc";
		    break;
		  case 227:
		    replacement = "atilde";
		    break;
		  case 228:
		    replacement = "auml";
		    break;
		  case 229:
		    replacement = "aring";
		    break;
		  case 230:
		    replacement = "aelig";
		    break;
		  case 231:
		    replacement = "ccedil";
		    break;
		  case 232:
		    replacement = "egrave";
		    break;
		  case 233:
		    replacement = "eacute";
		    break;
		  case 234:
		    replacement = "ecirc";
		    break;
		  case 235:
		    replacement = "euml";
		    break;
		  case 236:
		    replacement = "igrave";
		    break;
		  case 237:
		    replacement = "iacute";
		    break;
		  case 238:
		    replacement = "icirc";
		    break;
		  case 239:
		    replacement = "iuml";
		    break;
		  case 240:
		    replacement = "eth";
		    break;
		  case 241:
		    replacement = "ntilde";
		    break;
		  case 242:
		    replacement = "ograve";
		    break;
		  case 243:
		    replacement = "oacute";
		    break;
		  case 244:
		    replacement = "ocirc";
		    break;
		  case 245:
		    replacement = "otilde";
		    break;
		  case 246:
		    replacement = "ouml";
		    break;
		  case 247:
		    replacement = "divide";
		    break;
		  case 248:
		    replacement = "oslash";
		    break;
		  case 249:
		    replacement = "ugrave";
		    break;
		  case 250:
		    replacement = "uacute";
		    break;
		  case 251:
		    replacement = "ucirc";
		    break;
		  case 252:
		    replacement = "uuml";
		    break;
		  case 253:
		    replacement = "yacute";
		    break;
		  case 254:
		    replacement = "thorn";
		    break;
		  case 255:
		    replacement = "yuml";
		    break;
		  // Past 255 the table jumps to a few Latin Extended letters, 338, 339, 352, 353, 376 and
		  // 402; neighbouring codes such as 256 are unlisted and pass through.
		  case 338:
		    replacement = "OElig";
		    break;
		  case 339:
		    replacement = "oelig";
		    break;
		  case 352:
		    replacement = "Scaron";
		    break;
		  case 353:
		    replacement = "scaron";
		    break;
		  case 376:
		    replacement = "Yuml";
		    break;
		  case 402:
		    replacement = "fnof";
		    break;
		  // 710 and 732 are the spacing circumflex and tilde, which are different chars from ASCII
		  // '^' (94) and '~' (126); those two are not listed and stay as they are.
		  case 710:
		    replacement = "circ";
		    break;
		  case 732:
		    replacement = "tilde";
		    break;
		  //Greek
		  case 913:
		    // 913 to 937 are the Greek capitals; 930 has no case, so that code is copied unchanged
		    // like any unlisted char.
		    replacement = "Alpha";
		    break;
		  case 914:
		    replacement = "Beta";
		    break;
		  case 915:
		    replacement = "Gamma";
		    break;
		  case 916:
		    replacement = "Delta";
		    break;
		  case 917:
		    replacement = "Epsilon";
		    break;
		  case 918:
		    replacement = "Zeta";
		    break;
		  case 919:
		    replacement = "Eta";
		    break;
		  case 920:
		    replacement = "Theta";
		    break;
		  case 921:
		    replacement = "Iota";
		    break;
		  case 922:
		    replacement = "Kappa";
		    break;
		  case 923:
		    replacement = "Lambda";
		    break;
		  case 924:
		    replacement = "Mu";
		    break;
		  case 925:
		    replacement = "Nu";
		    break;
		  case 926:
		    replacement = "Xi";
		    break;
		  case 927:
		    replacement = "Omicron";
		    break;
		  case 928:
		    replacement = "Pi";
		    break;
		  case 929:
		    replacement = "Rho";
		    break;
		  case 931:
		    replacement = "Sigma";
		    break;
		  case 932:
		    replacement = "Tau";
		    break;
		  case 933:
		    replacement = "Upsilon";
		    break;
		  case 934:
		    replacement = "Phi";
		    break;
		  case 935:
		    replacement = "Chi";
		    break;
		  case 936:
		    replacement = "Psi";
		    break;
		  case 937:
		    replacement = "Omega";
		    break;
		  // 945 to 969 are the lower-case Greek letters, each 32 above its capital, as with 913
		  // and 945 for Alpha and alpha.
		  case 945:
		    replacement = "alpha";
		    break;
		  case 946:
		    replacement = "beta";
		    break;
		  case 947:
		    replacement = "gamma";
		    break;
		  case 948:
		    replacement = "delta";
		    break;
		  case 949:
		    replacement = "epsilon";
		    break;
		  case 950:
		    replacement = "zeta";
		    break;
		  case 951:
		    replacement = "eta";
		    break;
		  case 952:
		    replacement = "theta";
		    break;
		  case 953:
		    replacement = "iota";
		    break;
		  case 954:
		    replacement = "kappa";
		    break;
		  case 955:
		    replacement = "lambda";
		    break;
		  case 956:
		    replacement = "mu";
		    break;
		  case 957:
		    replacement = "nu";
		    break;
		  case 958:
		    replacement = "xi";
		    break;
		  case 959:
		    replacement = "omicron";
		    break;
		  case 960:
		    replacement = "pi";
		    break;
		  case 961:
		    replacement = "rho";
		    break;
		  // 962 is the final form of sigma and gets its own name, and 963 is the ordinary form.
		  case 962:
		    replacement = "sigmaf";
		    break;
		  case 963:
		    replacement = "sigma";
		    break;
		  case 964:
		    replacement = "tau";
		    break;
		  case 965:
		    replacement = "upsilon";
		    break;
		  case 966:
		    replacement = "phi";
		    break;
		  case 967:
		    replacement = "chi";
		    break;
		  case 968:
		    replacement = "psi";
		    break;
		  case 969:
		    replacement = "omega";
		    break;
		  case 977:
		    replacement = "thetasym";
		    break;
		  case 978:
		    replacement = "upsih";
		    break;
		  case 982:
		    replacement = "piv";
		    break;
		  //General punct.
		  case 8194:
		    // 8194, 8195 and 8201 are the en, em and thin spaces; naming them keeps their
		    // invisible widths readable in the generated source.
		    replacement = "ensp";
		    break;
		  case 8195:
		    replacement = "emsp";
		    break;
		  case 8201:
		    replacement = "thinsp";
		    break;
		  // 8204 to 8207 are the zero-width non-joiner and joiner and the two direction marks;
		  // they render with no width, so the entity is the only visible trace of them in the HTML
		  // text.
		  case 8204:
		    replacement = "zwnj";
		    break;
		  case 8205:
		    replacement = "zwj";
		    break;
		  case 8206:
		    replacement = "lrm";
		    break;
		  case 8207:
		    replacement = "rlm";
		    break;
		  // 8211 and 8212 are the en and em dashes, and 8216 to 8222 are the typographic quotes,
		  // which carry no markup meaning, unlike ASCII 34, but still get names.
		  case 8211:
		    replacement = "ndash";
		    break;
		  case 8212:
		    replacement = "mdash";
		    break;
		  case 8216:
		    replacement = "lsquo";
		    break;
		  case 8217:
		    replacement = "rsquo";
		    break;
		  case 8218:
		    replacement = "sbquo";
		    break;
		  case 8220:
		    replacement = "ldquo";
		    break;
		  case 8221:
		    replacement = "rdquo";
		    break;
		  case 8222:
		    replacement = "bdquo";
		    break;
		  // 8224 to 8260 cover daggers, bullet, ellipsis, per-mille, primes, angle quotes,
		  // overline and fraction slash; 8230 turns "…" into "&hellip;", one entity for the single
		  // char.
		  case 8224:
		    replacement = "dagger";
		    break;
		  case 8225:
		    replacement = "Dagger";
		    break;
		  case 8226:
		    replacement = "bull";
		    break;
		  case 8230:
		    replacement = "hellip";
		    break;
		  case 8240:
		    replacement = "permil";
		    break;
		  case 8242:
		    replacement = "prime";
		    break;
		  case 8243:
		    replacement = "Prime";
		    break;
		  case 8249:
		    replacement = "lsaquo";
		    break;
		  case 8250:
		    replacement = "rsaquo";
		    break;
		  case 8254:
		    replacement = "oline";
		    break;
		  case 8260:
		    replacement = "frasl";
		    break;
		  case 8364:
		    replacement = "euro";
		    break;
		  case 8465:
		    replacement = "image";
		    break;
		  case 8472:
		    replacement = "weierp";
		    break;
		  case 8476:
		    replacement = "real";
		    break;
		  case 8482:
		    replacement = "trade";
		    break;
		  case 8501:
		    replacement = "alefsym";
		    break;
		  // 8592 to 8596 are the single arrows and 8656 to 8660 the double arrows, with 8629, the
		  // carriage-return arrow, between them; "→" becomes "&rarr;".
		  case 8592:
		    replacement = "larr";
		    break;
		  case 8593:
		    replacement = "uarr";
		    break;
		  case 8594:
		    replacement = "rarr";
		    break;
		  case 8595:
		    replacement = "darr";
		    break;
		  case 8596:
		    replacement = "harr";
		    break;
		  case 8629:
		    replacement = "crarr";
		    break;
		  case 8656:
		    replacement = "lArr";
		    break;
		  case 8657:
		    replacement = "uArr";
		    break;
		  case 8658:
		    replacement = "rArr";
		    break;
		  case 8659:
		    replacement = "dArr";
		    break;
		  case 8660:
		    replacement = "hArr";
		    break;
		  // 8704 to 8901 are mathematical operators listed in ascending order with gaps; a code
		  // inside that span that is not listed, such as 8705, is copied raw.
		  case 8704:
		    replacement = "forall";
		    break;
		  case 8706:
		    replacement = "part";
		    break;
		  case 8707:
		    replacement = "exist";
		    break;
		  case 8709:
		    replacement = "empty";
		    break;
		  case 8711:
		    replacement = "nabla";
		    break;
		  case 8712:
		    replacement = "isin";
		    break;
		  case 8713:
		    replacement = "notin";
		    break;
		  case 8715:
		    replacement = "ni";
		    break;
		  case 8719:
		    replacement = "prod";
		    break;
		  case 8721:
		    replacement = "sum";
		    break;
		  case 8722:
		    replacement = "minus";
		    break;
		  case 8727:
		    replacement = "lowast";
		    break;
		  case 8730:
		    replacement = "radic";
		    break;
		  case 8733:
		    replacement = "prop";
		    break;
		  case 8734:
		    replacement = "infin";
		    break;
		  case 8736:
		    replacement = "ang";
		    break;
		  case 8743:
		    replacement = "and";
		    break;
		  case 8744:
		    replacement = "or";
		    break;
		  case 8745:
		    replacement = "cap";
		    break;
		  case 8746:
		    replacement = "cup";
		    break;
		  case 8747:
		    replacement = "int";
		    break;
		  case 8756:
		    replacement = "there4";
		    break;
		  case 8764:
		    replacement = "sim";
		    break;
		  case 8773:
		    replacement = "cong";
		    break;
		  case 8776:
		    replacement = "asymp";
		    break;
		  // 8800 to 8805 cover not-equal, identical-to and the less- and greater-or-equal signs;
		  // because 60 and 62 are encoded too, every comparison sign comes out as an entity.
		  case 8800:
		    replacement = "ne";
		    break;
		  case 8801:
		    replacement = "equiv";
		    break;
		  case 8804:
		    replacement = "le";
		    break;
		  case 8805:
		    replacement = "ge";
		    break;
		  case 8834:
		    replacement = "sub";
		    break;
		  case 8835:
		    replacement = "sup";
		    break;
		  case 8836:
		    replacement = "nsub";
		    break;
		  case 8838:
		    replacement = "sube";
		    break;
		  case 8839:
		    replacement = "supe";
		    break;
		  case 8853:
		    replacement = "oplus";
		    break;
		  case 8855:
		    replacement = "otimes";
		    break;
		  case 8869:
		    replacement = "perp";
		    break;
		  case 8901:
		    replacement = "sdot";
		    break;
		  case 8968:
		    replacement = "lceil";
		    break;
		  case 8969:
		    replacement = "rceil";
		    break;
		  case 8970:
		    replacement = "lfloor";
		    break;
		  case 8971:
		    replacement = "rfloor";
		    break;
		  // 9001 and 9002 are the angle brackets named lang and rang, and they are separate from
		  // the '<' and '>' handled near the top.
		  case 9001:
		    replacement = "lang";
		    break;
		  case 9002:
		    replacement = "rang";
		    break;
		  // 9674 is the lozenge and 9824 to 9830 are the four card suits, the highest codes in the
		  // table; anything above 9830 goes to default.
		  case 9674:
		    replacement = "loz";
		    break;
		  case 9824:
		    replacement = "spades";
		    break;
		  case 9827:
		    replacement = "clubs";
		    break;
		  case 9829:
		    replacement = "hearts";
		    break;
		  case 9830:
		    replacement = "diams";
		    break;
		  // Unlisted codes get an empty name here, including control chars, ASCII punctuation
		  // other than the four escaped ones, and all codes above the table.
		  default:
		    replacement = "";
		    break;
		}
		
		// An empty name is the signal to copy the char as is, and every named case reaches this
		// point with a non-empty name.
		if(StringUtil.isEmpty(replacement)) {
			return Character.toString(charCode);
		} else {
			// '&' is a char, but because replacement is a String the + concatenates text rather
			// than adding numbers, giving "&pi;" for 960.
			return '&' + replacement + ';';
		}
	}
}
