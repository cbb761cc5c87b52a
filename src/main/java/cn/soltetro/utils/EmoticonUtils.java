/*
 * Turns bracketed emoticon tokens in text, such as "[:D]" or "[微笑]", into inline drawable images
 * for display. A static table, filled once when the class loads, maps a compiled literal pattern
 * for each token to a drawable resource id. Every public method reads that shared table, and none
 * changes it after loading. addEmoticonSpans scans a Spannable against each pattern and attaches
 * an image span over each match; toEmoticonSpannable wraps any CharSequence in a new Spannable and
 * runs that scan; containsEmoticon only reports whether any token occurs in a plain string.
 * Because the table is a HashMap, patterns are not tried in the order they were registered.
 */
package cn.soltetro.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.pelsarix.chinaradio.R;

public class EmoticonUtils {
	/**
	 * Shared factory that toEmoticonSpannable uses to turn an arbitrary CharSequence into a
	 * Spannable that addEmoticonSpans can mutate; one instance serves every call.
	 */
	private static final Spannable.Factory spannableFactory = Spannable.Factory
			.getInstance();

	/**
	 * Lookup table from the compiled pattern for one token to the drawable resource shown in its
	 * place. Only the static initializer below fills it, and every public method reads it. Pattern
	 * does not override equals or hashCode, so keys are compared by object identity: two
	 * registrations with the same token text produce two separate entries rather than one
	 * replacing the other. Iteration order over this HashMap is unspecified, and it decides which
	 * pattern is tried first.
	 */
	private static final Map<Pattern, Integer> emoticonPatterns = new HashMap<Pattern, Integer>();
	/**
	 * Each token constant is the exact text a user types or receives, wrapped in square brackets.
	 * addPattern quotes it before compiling, so characters such as "(", "*" or "{" inside it have
	 * no regex meaning. A constant produces an image only once the static block registers it with
	 * a drawable.
	 */
	public final static String TOKEN_STAR = "[(*)]";
	public final static String TOKEN_HASH = "[(#)]";
	public final static String TOKEN_R = "[(R)]";
	public final static String TOKEN_BRACE_OPEN = "[({)]";
	public final static String TOKEN_BRACE_CLOSE = "[(})]";
	public final static String TOKEN_K = "[(k)]";
	public final static String TOKEN_F = "[(F)]";
	public final static String TOKEN_W = "[(W)]";
	public final static String TOKEN_D = "[(D)]";
	public final static String TOKEN_A = "[(A)]";
	public final static String TOKEN_B = "[(B)]";
	public final static String TOKEN_C = "[(C)]";
	public final static String TOKEN_E = "[(E)]";
	public final static String TOKEN_G = "[(G)]";
	public final static String TOKEN_J = "[(J)]";
	public final static String TOKEN_M = "[(M)]";
	public final static String TOKEN_N = "[(N)]";
	public final static String TOKEN_O = "[(O)]";
	public final static String TOKEN_P = "[(P)]";
	public final static String TOKEN_Q = "[(Q)]";
	public final static String TOKEN_V = "[(V)]";
	public final static String TOKEN_W0 = "[(W0)]";
	public final static String TOKEN_T = "[(T)]";
	public final static String TOKEN_U = "[(U)]";
	public final static String TOKEN_X = "[(X)]";
	public final static String TOKEN_Y = "[(Y)]";
	public final static String TOKEN_Z = "[(Z)]";

	/**
	 * Text-face tokens in this group contain characters such as ")", ":" and "|" that would be
	 * regex syntax if unquoted; quoting in addPattern is what keeps them literal.
	 */
	public final static String SMILE = "[):]";
	public final static String TOKEN_C6 = "[(C6)]";
	public final static String TOKEN_C7 = "[(C7)]";
	public final static String TOKEN_C8 = "[(C8)]";
	public final static String TOKEN_C9 = "[(C9)]";
	public final static String TOKEN_D0 = "[(D0)]";
	public final static String TOKEN_D1 = "[(D1)]";
	public final static String TOKEN_D2 = "[(D2)]";
	public final static String TOKEN_D3 = "[(D3)]";
	public final static String TOKEN_D4 = "[(D4)]";
	public final static String TOKEN_D5 = "[(D5)]";
	public final static String TOKEN_D6 = "[(D6)]";
	public final static String TOKEN_D7 = "[(D7)]";
	public final static String TOKEN_D8 = "[(D8)]";
	public final static String TOKEN_D9 = "[(D9)]";
	public final static String TOKEN_D00 = "[(D00)]";
	public final static String TOKEN_E1 = "[(E1)]";
	public final static String TOKEN_E2 = "[(E2)]";
	public final static String TOKEN_E3 = "[(E3)]";
	public final static String TOKEN_E4 = "[(E4)]";
	public final static String TOKEN_E5 = "[(E5)]";
	public final static String TOKEN_E6 = "[(E6)]";
	public final static String TOKEN_E7 = "[(E7)]";
	/**
	 * Tokens from here on carry Chinese words inside the brackets. Matching treats them as plain
	 * character sequences, so a token counts only where the whole bracketed word appears exactly.
	 */
	public final static String SMILING = "[微笑]";

	public final static String SHY = "[羞涩]";
	public final static String KISS_PAIR = "[亲亲]";
	public final static String SWEAT = "[我汗]";
	public final static String TOKEN_A1 = "[(A1)]";
	public final static String TOKEN_A2 = "[(A2)]";
	public final static String TOKEN_A3 = "[(A3)]";
	public final static String TOKEN_A4 = "[(A4)]";
	public final static String TOKEN_A5 = "[(A5)]";
	public final static String TOKEN_A6 = "[(A6)]";
	public final static String TOKEN_A7 = "[(A7)]";
	public final static String TOKEN_A8 = "[(A8)]";
	public final static String TOKEN_A9 = "[(A9)]";
	public final static String TOKEN_B0 = "[(B0)]";
	public final static String TOKEN_B1 = "[(B1)]";
	public final static String TOKEN_B2 = "[(B2)]";
	public final static String TOKEN_B3 = "[(B3)]";
	public final static String TOKEN_B4 = "[(B4)]";
	public final static String TOKEN_B5 = "[(B5)]";
	public final static String TOKEN_B6 = "[(B6)]";
	public final static String TOKEN_B7 = "[(B7)]";
	public final static String TOKEN_B8 = "[(B8)]";
	public final static String TOKEN_B9 = "[(B9)]";
	public final static String TOKEN_B00 = "[(B00)]";
	public final static String TOKEN_C1 = "[(C1)]";
	public final static String TOKEN_C2 = "[(C2)]";
	public final static String TOKEN_C3 = "[(C3)]";
	public final static String TOKEN_C4 = "[(C4)]";
	public final static String TOKEN_C5 = "[(C5)]";
	public final static String GRIN_BIG = "[:D]";
	public final static String GRIN_WINK = "[;)]";
	
	/**
	 * Object and gift tokens. Like the others, they take effect only after registration in the
	 * static block with a drawable id.
	 */
	public final static String  APPLE = "[苹果]";
	public final static String  WATERMELON = "[西瓜]";
	public final static String  MEDICINE = "[药]";
	public final static String  CIGARETTE = "[烟]";
	public final static String  CHRISTMAS_TREE = "[圣诞树]";
	public final static String  ROSE = "[玫瑰]";
	public final static String  BRAVO = "[喝彩]";
	public final static String  DIAMOND_RING = "[钻戒]";
	public final static String  BOMB = "[炸弹]";
	public final static String  CROWN = "[皇冠]";
	public final static String  STAR = "[星星]";
	public final static String  TROPHY = "[奖杯]";
	public final static String 	AWKWARD = "[尴尬]";
	public final static String 	TONGUE_OUT = "[吐舌头]";
	public final static String 	BARE_TEETH = "[呲牙]";
	public final static String 	FUNNY_FACE = "[鬼脸]";
	public final static String 	CUTE = "[可爱]";
	public final static String 	FLIRTY_EYES = "[媚眼]";
	public final static String 	LOVESTRUCK = "[花心]";
	public final static String 	MELANCHOLY = "[忧郁]";
	public final static String 	HAPPY = "[高兴]";
	public final static String 	HUMPH = "[哼哼]";
	public final static String 	DISDAIN = "[不屑]";
	public final static String 	DAZED = "[呆滞]";
	public final static String 	BLOW_KISS = "[飞吻]";
	public final static String 	BAWL = "[大哭]";
	public final static String 	SCARED = "[害怕]";
	public final static String 	EXCITED = "[激动]";
	public final static String 	MUSCLE = "[肌肉]";
	public final static String 	FIST = "[拳头]";
	public final static String 	AWESOME = "[厉害]";
	public final static String 	UPWARD = "[向上]";
	public final static String 	APPLAUSE = "[鼓掌]";
	public final static String 	VICTORY = "[胜利]";
	public final static String 	LOUSY = "[差劲]";
	public final static String 	PALMS_TOGETHER = "[合十]";
	public final static String 	OK = "[好的]";
	public final static String 	POINT_LEFT = "[向左]";

	public final static String POINT_RIGHT = "[向右]";
	public final static String POINT_UP = "[向上]";
	public final static String POINT_DOWN = "[向下]";
	public final static String GLASSES = "[眼镜]";
	public final static String RICE = "[米饭]";
	public final static String NOODLES = "[面条]";
	public final static String CAKE = "[蛋糕]";
	public final static String BREAD = "[面包]";
	public final static String HAMBURGER = "[汉堡]";
	public final static String FRIES = "[薯条]";
	public final static String BEER = "[啤酒]";
	public final static String CHEERS = "[干杯]";
	public final static String WINE_GLASS = "[酒杯]";
	public final static String COFFEE = "[咖啡]";
	public final static String MONEY = "[钱]";
	public final static String SLEEP = "[睡觉]";
	public final static String LIGHTNING = "[闪电]";
	public final static String POOP = "[便便]";
	public final static String AIRPLANE = "[飞机]";
	public final static String BULLET_TRAIN = "[和谐号]";
	public final static String CAR = "[轿车]";
	public final static String BICYCLE = "[自行车]";
	public final static String HORSE = "[马]";
	public final static String ROCKET = "[火箭]";
	public final static String COW = "[牛]";
	public final static String CHICKEN = "[鸡]";
	public final static String GHOST = "[鬼]";
	public final static String CATERPILLAR = "[毛毛虫]";
	public final static String PUPPY = "[小狗]";
	public final static String BIKINI = "[比基尼]";
	public final static String SUN = "[太阳]";
	public final static String CAMERA = "[相机]";
	public final static String MOBILE_PHONE = "[手机]";
	public final static String SINGING = "[唱歌]";
	public final static String PISTOL = "[手枪]";
	public final static String GUITAR = "[吉他]";
	public final static String BATH = "[洗澡]";
	public final static String TOILET = "[马桶]";

	/**
	 * Western-style emoticon tokens. Several contain characters such as "'", "<", "^", "+", "$"
	 * and "-", which are matched as themselves only because addPattern quotes the whole string.
	 */
	public final static String YAWN = "[:-o]";
	public final static String TONGUE = "[:p]";
	public final static String COOL = "[(H)]";
	public final static String ANGRY = "[:@]";
	public final static String CONFUSED = "[:s]";
	public final static String BLUSH = "[:$]";
	public final static String SAD = "[:(]";
	public final static String CRY = "[:'(]";
	public final static String NEUTRAL = "[:|]";
	public final static String ANGEL = "[(a)]";
	public final static String GLASSES_STARE = "[8o|]";
	public final static String NERD = "[8-|]";
	public final static String DEAD = "[+o(]";
	public final static String CLOWN = "[<o)]";
	public final static String SLEEPY = "[|-)]";
	public final static String THINKING = "[*-)]";
	public final static String SILENT = "[:-#]";
	public final static String KISS_SMILE = "[:-*]";
	public final static String PROUD = "[^o)]";
	public final static String COOL_GLASSES = "[8-)]";
	public final static String EYE_SQUINT = "[(|)]";
	public final static String BROKEN_HEART = "[(u)]";
	public final static String SICK = "[(S)]";

	/**
	 * Compiles one token into a literal pattern and stores it with its drawable id in the given
	 * map. Pattern.quote wraps the text so that no character in it acts as regex syntax. For
	 * example, TOKEN_STAR "[(*)]" unquoted would be a character class matching a single "(", "*"
	 * or ")" instead of the five-character token.
	 */
	private static void addPattern(Map<Pattern, Integer> map, String smile,
			int resource) {
		// Each call compiles a new Pattern object, so this put always adds an entry:
		// identity-compared keys never collide, even when token text repeats.
		map.put(Pattern.compile(Pattern.quote(smile)), resource);
	}

	/**
	 * 这里表情添加，注意key的唯一性
	 */
	static {
		// Runs once when the class is first loaded, before any public method can read the table.
		// The order of these calls only fixes which resource id goes with which token. It does not
		// set the order in which addEmoticonSpans later tries the patterns, because the HashMap
		// does not keep insertion order. Resource ids run in two contiguous blocks, ee_1 to ee_100
		// and ee_401 to ee_480, and each line pairs one token with one drawable.
		addPattern(emoticonPatterns, SMILE, R.drawable.ee_1);
		addPattern(emoticonPatterns, GRIN_BIG, R.drawable.ee_2);
		addPattern(emoticonPatterns, GRIN_WINK, R.drawable.ee_3);
		addPattern(emoticonPatterns, YAWN, R.drawable.ee_4);
		addPattern(emoticonPatterns, TONGUE, R.drawable.ee_5);
		addPattern(emoticonPatterns, COOL, R.drawable.ee_6);
		addPattern(emoticonPatterns, ANGRY, R.drawable.ee_7);
		addPattern(emoticonPatterns, CONFUSED, R.drawable.ee_8);
		addPattern(emoticonPatterns, BLUSH, R.drawable.ee_9);
		addPattern(emoticonPatterns, SAD, R.drawable.ee_10);
		addPattern(emoticonPatterns, CRY, R.drawable.ee_11);
		addPattern(emoticonPatterns, NEUTRAL, R.drawable.ee_12);
		addPattern(emoticonPatterns, ANGEL, R.drawable.ee_13);
		addPattern(emoticonPatterns, GLASSES_STARE, R.drawable.ee_14);
		addPattern(emoticonPatterns, NERD, R.drawable.ee_15);
		addPattern(emoticonPatterns, DEAD, R.drawable.ee_16);
		addPattern(emoticonPatterns, CLOWN, R.drawable.ee_17);
		addPattern(emoticonPatterns, SLEEPY, R.drawable.ee_18);
		addPattern(emoticonPatterns, THINKING, R.drawable.ee_19);
		addPattern(emoticonPatterns, SILENT, R.drawable.ee_20);
		addPattern(emoticonPatterns, KISS_SMILE, R.drawable.ee_21);
		addPattern(emoticonPatterns, PROUD, R.drawable.ee_22);
		addPattern(emoticonPatterns, COOL_GLASSES, R.drawable.ee_23);
		
		// Continues the first block of resource ids with the parenthesised letter tokens, numbered
		// straight on from the text faces above.
		addPattern(emoticonPatterns, EYE_SQUINT, R.drawable.ee_24);
		addPattern(emoticonPatterns, BROKEN_HEART, R.drawable.ee_25);
		addPattern(emoticonPatterns, SICK, R.drawable.ee_26);
		addPattern(emoticonPatterns, TOKEN_STAR, R.drawable.ee_27);
		addPattern(emoticonPatterns, TOKEN_HASH, R.drawable.ee_28);
		addPattern(emoticonPatterns, TOKEN_R, R.drawable.ee_29);
		addPattern(emoticonPatterns, TOKEN_BRACE_OPEN, R.drawable.ee_30);
		addPattern(emoticonPatterns, TOKEN_BRACE_CLOSE, R.drawable.ee_31);
		addPattern(emoticonPatterns, TOKEN_K, R.drawable.ee_32);
		addPattern(emoticonPatterns, TOKEN_F, R.drawable.ee_33);
		addPattern(emoticonPatterns, TOKEN_W, R.drawable.ee_34);
		addPattern(emoticonPatterns, TOKEN_D, R.drawable.ee_35);
		addPattern(emoticonPatterns, TOKEN_A, R.drawable.ee_36);
		addPattern(emoticonPatterns, TOKEN_B, R.drawable.ee_37);
		addPattern(emoticonPatterns, TOKEN_C, R.drawable.ee_38);
		addPattern(emoticonPatterns, TOKEN_E, R.drawable.ee_39);
		addPattern(emoticonPatterns, TOKEN_G, R.drawable.ee_40);
		addPattern(emoticonPatterns, TOKEN_J, R.drawable.ee_41);
		addPattern(emoticonPatterns, TOKEN_M, R.drawable.ee_42);
		addPattern(emoticonPatterns, TOKEN_N, R.drawable.ee_43);
		addPattern(emoticonPatterns, TOKEN_O, R.drawable.ee_44);
		addPattern(emoticonPatterns, TOKEN_P, R.drawable.ee_45);
		addPattern(emoticonPatterns, TOKEN_Q, R.drawable.ee_46);
		addPattern(emoticonPatterns, TOKEN_V, R.drawable.ee_47);
		addPattern(emoticonPatterns, TOKEN_W0, R.drawable.ee_48);
		addPattern(emoticonPatterns, TOKEN_T, R.drawable.ee_49);
		addPattern(emoticonPatterns, TOKEN_U, R.drawable.ee_50);
		addPattern(emoticonPatterns, TOKEN_X, R.drawable.ee_51);
		addPattern(emoticonPatterns, TOKEN_Y, R.drawable.ee_52);
		addPattern(emoticonPatterns, TOKEN_Z, R.drawable.ee_53);
		addPattern(emoticonPatterns, TOKEN_A1, R.drawable.ee_54);
		addPattern(emoticonPatterns, TOKEN_A2, R.drawable.ee_55);
		addPattern(emoticonPatterns, TOKEN_A3, R.drawable.ee_56);
		addPattern(emoticonPatterns, TOKEN_A4, R.drawable.ee_57);
		addPattern(emoticonPatterns, TOKEN_A5, R.drawable.ee_58);
		addPattern(emoticonPatterns, TOKEN_A6, R.drawable.ee_59);
		addPattern(emoticonPatterns, TOKEN_A7, R.drawable.ee_60);
		addPattern(emoticonPatterns, TOKEN_A8, R.drawable.ee_61);
		addPattern(emoticonPatterns, TOKEN_A9, R.drawable.ee_62);

		addPattern(emoticonPatterns, TOKEN_B0, R.drawable.ee_63);
		addPattern(emoticonPatterns, TOKEN_B1, R.drawable.ee_64);
		addPattern(emoticonPatterns, TOKEN_B2, R.drawable.ee_65);
		addPattern(emoticonPatterns, TOKEN_B3, R.drawable.ee_66);
		addPattern(emoticonPatterns, TOKEN_B4, R.drawable.ee_67);
		addPattern(emoticonPatterns, TOKEN_B5, R.drawable.ee_68);
		addPattern(emoticonPatterns, TOKEN_B6, R.drawable.ee_69);
		addPattern(emoticonPatterns, TOKEN_B7, R.drawable.ee_70);
		addPattern(emoticonPatterns, TOKEN_B8, R.drawable.ee_71);
		addPattern(emoticonPatterns, TOKEN_B9, R.drawable.ee_72);
		addPattern(emoticonPatterns, TOKEN_B00, R.drawable.ee_73);
		addPattern(emoticonPatterns, TOKEN_C1, R.drawable.ee_74);
		addPattern(emoticonPatterns, TOKEN_C2, R.drawable.ee_75);
		addPattern(emoticonPatterns, TOKEN_C3, R.drawable.ee_76);
		addPattern(emoticonPatterns, TOKEN_C4, R.drawable.ee_77);

		addPattern(emoticonPatterns, TOKEN_C5, R.drawable.ee_78);
		addPattern(emoticonPatterns, TOKEN_C6, R.drawable.ee_79);
		addPattern(emoticonPatterns, TOKEN_C7, R.drawable.ee_80);
		addPattern(emoticonPatterns, TOKEN_C8, R.drawable.ee_81);
		addPattern(emoticonPatterns, TOKEN_C9, R.drawable.ee_82);
		addPattern(emoticonPatterns, TOKEN_D0, R.drawable.ee_83);
		addPattern(emoticonPatterns, TOKEN_D1, R.drawable.ee_84);
		addPattern(emoticonPatterns, TOKEN_D2, R.drawable.ee_85);
		addPattern(emoticonPatterns, TOKEN_D3, R.drawable.ee_86);
		addPattern(emoticonPatterns, TOKEN_D4, R.drawable.ee_87);
		addPattern(emoticonPatterns, TOKEN_D5, R.drawable.ee_88);
		addPattern(emoticonPatterns, TOKEN_D6, R.drawable.ee_89);
		addPattern(emoticonPatterns, TOKEN_D7, R.drawable.ee_90);
		addPattern(emoticonPatterns, TOKEN_D8, R.drawable.ee_91);
		addPattern(emoticonPatterns, TOKEN_D9, R.drawable.ee_92);
		addPattern(emoticonPatterns, TOKEN_D00, R.drawable.ee_93);
		addPattern(emoticonPatterns, TOKEN_E1, R.drawable.ee_94);
		addPattern(emoticonPatterns, TOKEN_E2, R.drawable.ee_95);
		addPattern(emoticonPatterns, TOKEN_E3, R.drawable.ee_96);
		addPattern(emoticonPatterns, TOKEN_E4, R.drawable.ee_97);
		addPattern(emoticonPatterns, TOKEN_E5, R.drawable.ee_98);
		addPattern(emoticonPatterns, TOKEN_E6, R.drawable.ee_99);
		addPattern(emoticonPatterns, TOKEN_E7, R.drawable.ee_100);
		
		// Registrations from here map the Chinese-word tokens to the second block of resource ids;
		// the text-face and letter tokens above are already in the table.
		addPattern(emoticonPatterns, SMILING, R.drawable.ee_401);
		addPattern(emoticonPatterns, SHY, R.drawable.ee_402);
		addPattern(emoticonPatterns, KISS_PAIR, R.drawable.ee_403);
		addPattern(emoticonPatterns, SWEAT, R.drawable.ee_404);
		addPattern(emoticonPatterns, AWKWARD, R.drawable.ee_405);
		addPattern(emoticonPatterns, TONGUE_OUT, R.drawable.ee_406);
		addPattern(emoticonPatterns, BARE_TEETH, R.drawable.ee_407);
		addPattern(emoticonPatterns, FUNNY_FACE, R.drawable.ee_408);
		addPattern(emoticonPatterns, CUTE, R.drawable.ee_409);
		addPattern(emoticonPatterns, FLIRTY_EYES, R.drawable.ee_410);
		addPattern(emoticonPatterns, LOVESTRUCK, R.drawable.ee_411);
		addPattern(emoticonPatterns, MELANCHOLY, R.drawable.ee_412);
		addPattern(emoticonPatterns, HAPPY, R.drawable.ee_413);
		addPattern(emoticonPatterns, HUMPH, R.drawable.ee_414);
		addPattern(emoticonPatterns, DISDAIN, R.drawable.ee_415);
		addPattern(emoticonPatterns, DAZED, R.drawable.ee_416);

		addPattern(emoticonPatterns, BLOW_KISS, R.drawable.ee_417);
		addPattern(emoticonPatterns, BAWL, R.drawable.ee_418);
		addPattern(emoticonPatterns, SCARED, R.drawable.ee_419);
		addPattern(emoticonPatterns, EXCITED, R.drawable.ee_420);
		addPattern(emoticonPatterns, MUSCLE, R.drawable.ee_421);
		addPattern(emoticonPatterns, FIST, R.drawable.ee_422);
		addPattern(emoticonPatterns, AWESOME, R.drawable.ee_423);
		addPattern(emoticonPatterns, UPWARD, R.drawable.ee_424);
		addPattern(emoticonPatterns, APPLAUSE, R.drawable.ee_425);
		addPattern(emoticonPatterns, VICTORY, R.drawable.ee_426);
		addPattern(emoticonPatterns, LOUSY, R.drawable.ee_427);
		addPattern(emoticonPatterns, PALMS_TOGETHER, R.drawable.ee_428);
		addPattern(emoticonPatterns, OK, R.drawable.ee_429);
		addPattern(emoticonPatterns, POINT_LEFT, R.drawable.ee_430);

		addPattern(emoticonPatterns, POINT_RIGHT, R.drawable.ee_431);
		addPattern(emoticonPatterns, POINT_UP, R.drawable.ee_432);
		addPattern(emoticonPatterns, POINT_DOWN, R.drawable.ee_433);
		addPattern(emoticonPatterns, GLASSES, R.drawable.ee_434);
		addPattern(emoticonPatterns, RICE, R.drawable.ee_435);
		addPattern(emoticonPatterns, NOODLES, R.drawable.ee_436);
		addPattern(emoticonPatterns, CAKE, R.drawable.ee_437);
		addPattern(emoticonPatterns, BREAD, R.drawable.ee_438);
		addPattern(emoticonPatterns, HAMBURGER, R.drawable.ee_439);
		addPattern(emoticonPatterns, FRIES, R.drawable.ee_440);
		addPattern(emoticonPatterns, BEER, R.drawable.ee_441);
		addPattern(emoticonPatterns, CHEERS, R.drawable.ee_442);
		addPattern(emoticonPatterns, WINE_GLASS, R.drawable.ee_443);
		addPattern(emoticonPatterns, COFFEE, R.drawable.ee_444);

		addPattern(emoticonPatterns, APPLE, R.drawable.ee_445);
		addPattern(emoticonPatterns, WATERMELON, R.drawable.ee_446);
		addPattern(emoticonPatterns, MEDICINE, R.drawable.ee_447);
		addPattern(emoticonPatterns, CIGARETTE, R.drawable.ee_448);
		addPattern(emoticonPatterns, CHRISTMAS_TREE, R.drawable.ee_449);
		addPattern(emoticonPatterns, ROSE, R.drawable.ee_450);
		addPattern(emoticonPatterns, BRAVO, R.drawable.ee_451);
		addPattern(emoticonPatterns, DIAMOND_RING, R.drawable.ee_452);
		addPattern(emoticonPatterns, BOMB, R.drawable.ee_453);
		addPattern(emoticonPatterns, CROWN, R.drawable.ee_454);
		addPattern(emoticonPatterns, STAR, R.drawable.ee_455);
		addPattern(emoticonPatterns, TROPHY, R.drawable.ee_456);
		addPattern(emoticonPatterns, MONEY, R.drawable.ee_457);
		addPattern(emoticonPatterns, SLEEP, R.drawable.ee_458);
		addPattern(emoticonPatterns, LIGHTNING, R.drawable.ee_459);
		addPattern(emoticonPatterns, POOP, R.drawable.ee_460);
		addPattern(emoticonPatterns, AIRPLANE, R.drawable.ee_461);
		addPattern(emoticonPatterns, BULLET_TRAIN, R.drawable.ee_462);
		addPattern(emoticonPatterns, CAR, R.drawable.ee_463);
		addPattern(emoticonPatterns, BICYCLE, R.drawable.ee_464);
		addPattern(emoticonPatterns, HORSE, R.drawable.ee_465);

		addPattern(emoticonPatterns, ROCKET, R.drawable.ee_466);
		addPattern(emoticonPatterns, COW, R.drawable.ee_467);
		addPattern(emoticonPatterns, CHICKEN, R.drawable.ee_468);
		addPattern(emoticonPatterns, GHOST, R.drawable.ee_469);
		addPattern(emoticonPatterns, CATERPILLAR, R.drawable.ee_470);
		addPattern(emoticonPatterns, PUPPY, R.drawable.ee_471);
		addPattern(emoticonPatterns, BIKINI, R.drawable.ee_472);
		addPattern(emoticonPatterns, SUN, R.drawable.ee_473);
		addPattern(emoticonPatterns, CAMERA, R.drawable.ee_474);
		addPattern(emoticonPatterns, MOBILE_PHONE, R.drawable.ee_475);
		addPattern(emoticonPatterns, SINGING, R.drawable.ee_476);
		addPattern(emoticonPatterns, PISTOL, R.drawable.ee_477);
		addPattern(emoticonPatterns, GUITAR, R.drawable.ee_478);
		addPattern(emoticonPatterns, BATH, R.drawable.ee_479);
		addPattern(emoticonPatterns, TOILET, R.drawable.ee_480);

	}

	/**
	 * Attaches an ImageSpan over each occurrence of a registered token in the given text, changing
	 * the Spannable in place. It returns true when at least one span was set. For each pattern it
	 * walks all matches from left to right and checks the ImageSpans already overlapping each
	 * match. On text that was processed before, each earlier image lies exactly inside its match,
	 * so it is removed and replaced rather than doubled. Text with no tokens, including empty
	 * text, is left unchanged and the method returns false.
	 */
	public static boolean addEmoticonSpans(Context context,
			Spannable spannable) {
		boolean bAddedSpans = false;
		// Each pattern scans the whole text on its own. An image placed for one pattern's match
		// can be replaced by a later pattern only if that old span lies entirely within the new
		// match.
		for (Map.Entry<Pattern, Integer> entry : emoticonPatterns.entrySet()) {
			Matcher matcher = entry.getKey().matcher(spannable);
			// find() resumes after the previous match, so matches of one pattern never overlap.
			// For example, "[:D][:D]" yields matches 0..4 and 4..8, and each gets its own span.
			while (matcher.find()) {
				// Replace only if every overlapping image span lies inside the match
				boolean set = true;
				// An existing ImageSpan that lies wholly inside the match (starting at or after
				// matcher.start and ending at or before matcher.end) is removed, so the new image
				// does not sit on top of it. The first span that reaches outside the match stops
				// the check. For example, a span over 2..9 against a match at 4..8 starts before
				// 4, so set becomes false and that match gets no image.
				for (ImageSpan span : spannable.getSpans(matcher.start(),
						matcher.end(), ImageSpan.class))
					if (spannable.getSpanStart(span) >= matcher.start()
							&& spannable.getSpanEnd(span) <= matcher.end())
						spannable.removeSpan(span);
					else {
						// Setting this false skips span creation for this match only; the while
						// loop still moves on to the next match of the same pattern.
						set = false;
						break;
					}
				// Success is recorded only here, so the return value reflects images actually
				// placed, not just matches found.
				if (set) {
					bAddedSpans = true;
					// The drawable is loaded separately for each match, and its bounds are set
					// below before the span uses it.
					Drawable drawable = context.getResources().getDrawable(
							entry.getValue());
					// 18.0F is passed to CommUtils.dip2px as a density-independent size, so the
					// icon keeps the same physical size across screen densities.
					int iSize = CommUtils.dip2px(context, 18.0F);
					// ImageSpan sizes and draws the drawable from its bounds, so the bounds must
					// be set before the span is built. Width and height are both iSize, so each
					// emoticon becomes an iSize by iSize pixel square, whatever the shape of the
					// source image.
					drawable.setBounds(0, 0, iSize, iSize);
					// ALIGN_BOTTOM lines the image up with the bottom of the text line rather than
					// with the baseline.
					ImageSpan imageSpan = new ImageSpan(drawable,
							ImageSpan.ALIGN_BOTTOM);
					// The span covers exactly the token's characters, so the token text stays in
					// the buffer while the image is drawn in its place. SPAN_EXCLUSIVE_EXCLUSIVE
					// keeps text typed just before or after the token outside the span.
					spannable.setSpan(imageSpan, matcher.start(),
							matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		// True once any match in any pattern received an image; false when every match was skipped
		// or none was found.
		return bAddedSpans;
	}

	/**
	 * Wraps the input in a Spannable from the shared factory, runs addEmoticonSpans on it, and
	 * returns the wrapped text whether or not any token was found. The scan's boolean result is
	 * dropped here, so a caller that needs it must call addEmoticonSpans directly on its own
	 * Spannable.
	 */
	public static Spannable toEmoticonSpannable(Context context,
			CharSequence cs) {
		Spannable spannable = spannableFactory.newSpannable(cs);
		addEmoticonSpans(context, spannable);
		return spannable;
	}

	/**
	 * Reports whether the plain string contains at least one registered token, stopping at the
	 * first pattern that finds one. It builds no spans and needs no Context, so it suits a quick
	 * check before the heavier conversion. An empty message returns false, because every token is
	 * at least three characters long. A null message reaches Pattern.matcher, which throws
	 * NullPointerException.
	 */
	public static boolean containsEmoticon(String message) {
		boolean containsEmoticon = false;
		for (Map.Entry<Pattern, Integer> entry : emoticonPatterns.entrySet()) {
			Matcher matcher = entry.getKey().matcher(message);
			// A single find() is enough here: only presence matters, not the position or number of
			// matches.
			if (matcher.find()) {
				containsEmoticon = true;
				break;
			}
		}

		return containsEmoticon;
	}
}
