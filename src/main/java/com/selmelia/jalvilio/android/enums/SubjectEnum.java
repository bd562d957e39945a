/*
 * Catalogue of school subjects, each with a three-digit string code, a Chinese name and a flag for
 * whether it applies to all grades. Codes run from "001" to "016" for the named subjects, plus
 * "100" for the catch-all. Three static methods look constants or names up by code or by name,
 * each with a linear scan over values(). toString returns the Chinese name, so string
 * concatenation shows the label rather than the constant name.
 */
package com.selmelia.jalvilio.android.enums;

/**
 学科
 */
public enum SubjectEnum {
	
	/**
	 * Codes are strings with leading zeros, so "1" does not match "001"; callers must pass the
	 * padded form.
	 */
	YUWEN(){
		@Override
		public String getValue() {
			return "001";
		}
		@Override
		public String getNameValue() {
			return YUWEN_MODEL;
		}
		// Only YUWEN, SHUXUE and YINYU return true here; every other subject, including
		// OTHER_NAME, returns false.
		@Override
		public boolean isAllGrade() {
			return true;
		}

	},
	SHUXUE(){
		@Override
		public String getValue() {
			return "002";
		}
		@Override
		public String getNameValue() {
			return SHUXUE_MODEL;
		}
		@Override
		public boolean isAllGrade() {
			return true;
		}
	},
	YINYU(){
		@Override
		public String getValue() {
			return "003";
		}
		@Override
		public String getNameValue() {
			return YINYU_MODEL;
		}
		@Override
		public boolean isAllGrade() {
			return true;
		}
	},
	ZHENZHI(){
		@Override
		public String getValue() {
			return "004";
		}
		@Override
		public String getNameValue() {
			return ZHENZHI_MODEL;
		}
		@Override
		public boolean isAllGrade() {
			return false;
		}
	},
	LISHI(){
		@Override
		public String getValue() {
			return "005";
		}
		@Override
		public String getNameValue() {
			return LISHI_MODEL;
		}
		@Override
		public boolean isAllGrade() {
			return false;
		}
	},
	SHENWU(){
		@Override
		public String getValue() {
			return "006";
		}
		@Override
		public String getNameValue() {
			return SHENWU_MODEL;
		}
		@Override
		public boolean isAllGrade() {
			return false;
		}
	},
	DILI(){
		@Override
		public String getValue() {
			return "007";
		}
		@Override
		public String getNameValue() {
			return DILI_MODEL;
		}
		@Override
		public boolean isAllGrade() {
			return false;
		}
	},
	WULI(){
		@Override
		public String getValue() {
			return "008";
		}
		@Override
		public String getNameValue() {
			return WULI_MODEL;
		}
		@Override
		public boolean isAllGrade() {
			return false;
		}
	},
	HUAXUE(){
		@Override
		public String getValue() {
			return "009";
		}
		@Override
		public String getNameValue() {
			return HUAXUE_MODEL;
		}
		@Override
		public boolean isAllGrade() {
			return false;
		}
	},
	XINXI(){
		@Override
		public String getValue() {
			return "010";
		}
		@Override
		public String getNameValue() {
			return XINXI_MODEL;
		}
		@Override
		public boolean isAllGrade() {
			return false;
		}
	},
	TIYU(){
		@Override
		public String getValue() {
			return "011";
		}
		@Override
		public String getNameValue() {
			return TIYU_MODEL;
		}
		@Override
		public boolean isAllGrade() {
			return false;
		}
	},
	MEISHU(){
		@Override
		public String getValue() {
			return "012";
		}
		@Override
		public String getNameValue() {
			return MEISHU_MODEL;
		}
		@Override
		public boolean isAllGrade() {
			return false;
		}
	},
	YINYUE(){
		@Override
		public String getValue() {
			return "013";
		}
		@Override
		public String getNameValue() {
			return YINYUE_MODEL;
		}
		@Override
		public boolean isAllGrade() {
			return false;
		}
	},
	KEXUE(){
		@Override
		public String getValue() {
			return "014";
		}
		@Override
		public String getNameValue() {
			return KEXUE_MODEL;
		}
		@Override
		public boolean isAllGrade() {
			return false;
		}
	},
	XLJK(){
		@Override
		public String getValue() {
			return "015";
		}
		@Override
		public String getNameValue() {
			return XLJK_MODEL;
		}
		@Override
		public boolean isAllGrade() {
			return false;
		}
	},
	SXPD(){
		@Override
		public String getValue() {
			return "016";
		}
		@Override
		public String getNameValue() {
			return SXPD_MODEL;
		}
		@Override
		public boolean isAllGrade() {
			return false;
		}
	},
	/**
	 * The catch-all uses code "100"; no constant takes any code between "016" and "100".
	 */
	OTHER_NAME(){
		@Override
		public String getValue() {
			return "100";
		}
		@Override
		public String getNameValue() {
			return OTHER;
		}
		@Override
		public boolean isAllGrade() {
			return false;
		}
	};

	/**
	 * Compares with s.getValue().equals(subject), so a null argument matches nothing and returns
	 * null instead of throwing; unknown codes also give null.
	 */
	public static SubjectEnum get(String subject){
		for(SubjectEnum s : SubjectEnum.values()){
			if(s.getValue().equals(subject)){
				return s;
			}
		}
		return null;
	}

	/**
	 * Only toString changes; name() and the built-in valueOf(String) still use constant names such
	 * as YUWEN, not the Chinese label.
	 */
	@Override
	public String toString() {
		return getNameValue();
	}

	/**
	 * These fields are read only when a constant's getNameValue runs; being compile-time
	 * constants, they work even though they are declared after the constants.
	 */
	private final static String YUWEN_MODEL = "语文";
	private final static String SHUXUE_MODEL = "数学";
	private final static String YINYU_MODEL = "英语";
	private final static String ZHENZHI_MODEL = "政治";
	private final static String LISHI_MODEL = "历史";
	private final static String SHENWU_MODEL = "生物";
	private final static String DILI_MODEL = "地理";
	private final static String WULI_MODEL = "物理";
	private final static String HUAXUE_MODEL = "化学";
	private final static String XINXI_MODEL = "信息技术";
	private final static String TIYU_MODEL = "体育";
	private final static String MEISHU_MODEL = "美术";
	private final static String YINYUE_MODEL = "音乐";
	private final static String KEXUE_MODEL = "科学";
	private final static String XLJK_MODEL = "心理健康";
	private final static String SXPD_MODEL = "思想品德";
	private final static String OTHER = "其他";

	/**
	 * Code-to-name lookup; an unmatched or null code yields an empty string, so for example
	 * getNameValue("017") returns "".
	 */
	public static String getNameValue(String subjectType) {

		for (SubjectEnum type : SubjectEnum.values()) {
			if (type.getValue().equals(subjectType)) {
				return type.getNameValue();
			}
		}
		return "";
	}

	/**
	 * Reverse of getNameValue: it matches the Chinese name exactly, so passing the label of "002"
	 * returns SHUXUE; unknown or null names give null.
	 */
	public static SubjectEnum getNameVal(String subjectType) {

		for (SubjectEnum type : SubjectEnum.values()) {
			if (type.getNameValue().equals(subjectType)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * Every constant overrides all three methods; get and getNameValue(String) call equals on
	 * getValue's result, so it must never be null.
	 */
	public abstract String getValue();
	public abstract String getNameValue();
	public abstract boolean isAllGrade();
}
