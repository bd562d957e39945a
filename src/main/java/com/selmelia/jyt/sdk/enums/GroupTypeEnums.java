/*
 * Maps group-type codes 0 to 4 to Chinese type labels, which are held in the private static
 * strings below and returned by each constant's getTypeName. valueOf(int) converts a stored code
 * back to a constant.
 */
package com.selmelia.jyt.sdk.enums;

public enum GroupTypeEnums {

    /** 自建群*/
    SELF {
		@Override
		public String getTypeName() {
			return SELF_BUILT;
		}

		@Override
		public int getValue() {
			return 0;
		}
    },

    /** 通讯录群 */
    ADDRESS {
		@Override
		public String getTypeName() {
			return ADDRESS_BUILT;
		}

		@Override
		public int getValue() {
			return 1;
		}
    },
    /**
     * 数字校园群
     * */
    SHU_ZI_XIAO_YUAN {
		@Override
		public String getTypeName() {
			return SHU_ZI_BUILT;
		}

		@Override
		public int getValue() {
			return 2;
		}
    },
    /**
     * 部门群
     * */
    DEPT {
		@Override
		public String getTypeName() {
			return DEPT_BUILT;
		}

		@Override
		public int getValue() {
			return 3;
		}
    },
    /**
     * 班级群
     * */
    CLAZZ {
		@Override
		public String getTypeName() {
			return CLAZZ_BUILT;
		}

		@Override
		public int getValue() {
			return 4;
		}
    };

	/**
	 * Returned by the getTypeName bodies above; as compile-time constant strings they are usable
	 * there even though they are declared after the constants.
	 */
	private static final String SELF_BUILT = "自建";

	private static final String ADDRESS_BUILT = "通讯录群";

	private static final String SHU_ZI_BUILT = "数字校园";

	private static final String DEPT_BUILT = "部门";

	private static final String CLAZZ_BUILT = "班级";

    

	public abstract  String getTypeName();

	public abstract int getValue();
	
	 /**
	  * Overloads the built-in valueOf(String) with an int version. Codes 0 to 4 return the
	  * matching constant, and any other code, such as -1 or 5, returns SELF rather than null, so
	  * an unknown code looks the same as a self-built group.
	  */
	 public static GroupTypeEnums valueOf(int value) {
        switch (value) {
          case 0: return SELF;
          case 1: return ADDRESS;
          case 2: return SHU_ZI_XIAO_YUAN;
          case 3: return DEPT;
          case 4: return CLAZZ;
          default: return SELF;
        }
      }
}
