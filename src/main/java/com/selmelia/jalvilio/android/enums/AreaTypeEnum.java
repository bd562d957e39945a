/*
 * Lists the supported areas, each constant body supplying a lookup code, a display name, an
 * integer value and a start year. Names and most codes live in private string constants at the
 * end, which the bodies read at call time. getAreaType goes the other way: it turns a code string
 * into a constant by testing each getCode in turn and defaults to JALVILIO. Values run 0 to 14 in
 * declaration order, and start years rise from 2014 for JALVILIO to 2019 for CENXI.
 */
package com.selmelia.jalvilio.android.enums;

/**
 * 地区分类
 *
 */
public enum AreaTypeEnum {

    /**
     * 微课掌上通
     */
    JALVILIO {
        @Override
        public String getCode() {
            // getAreaType matches on this literal. JALVILIO_CODE holds the same text, so changing one
            // does not change the other.
            return "jalvilio";
        }
    
        @Override
        public String getNameValue() {
            // Reads JALVILIO_NAMW at call time. The name is for display only; lookups go through
            // getCode.
            return JALVILIO_NAMW;
        }

        @Override
        public int getValue() {
            // Values are hard-coded, from 0 for JALVILIO up to 14 for CENXI, and currently equal
            // ordinal(). Because they are literals, moving a constant changes its ordinal() but
            // not the number it reports, so getValue is the one to store. This enum offers no
            // lookup from a value back to a constant.
            return 0;
        }

        
        // This overrides the abstract getAppStartYear declared near the end of the enum even
        // without @Override; the constants from CHENGDE onward add the annotation. The year is
        // returned as a String, so callers wanting arithmetic must parse it, for example "2014" to
        // 2014.
        public String getAppStartYear() {
    		return "2014";
    	}
    },

    /**
     * 宁波智慧教育（慈溪）
     */
    UCAN {
        @Override
        public String getCode() {
            // A literal, as with JALVILIO; UCAN_CODE holds the same text but is not what is compared.
            return "ucan";
        }
    
        @Override
        public String getNameValue() {
            return UCAN_NAMW;
        }

        @Override
        public int getValue() {
            return 1;
        }

        
        public String getAppStartYear() {
    		return "2016";
    	}
    },
    
    /**
     * 滨江教育
     */
    BINJIANG {
        @Override
        public String getCode() {
            // From BINJIANG on, each code comes from its *_CODE constant, so the text getAreaType
            // compares and the stored constant cannot drift apart.
            return BINJIANG_CODE;
        }
    
        @Override
        public String getNameValue() {
            return BINJIANG_NAME;
        }

        @Override
        public int getValue() {
            return 2;
        }

        
        public String getAppStartYear() {
    		return "2017";
    	}
    },
    
    /**
     * 兴华人
     */
    XINGHUA {
        @Override
        public String getCode() {
            return XINGHUA_CODE;
        }
    
        @Override
        public String getNameValue() {
            return XINGHUA_NAME;
        }

        @Override
        public int getValue() {
            return 3;
        }
        
        public String getAppStartYear() {
    		return "2017";
    	}
    },
    
    /**
     * 吉林教育
     */
    JILIN {
        @Override
        public String getCode() {
            return JILIN_CODE;
        }
    
        @Override
        public String getNameValue() {
            return JILIN_NAME;
        }

        @Override
        public int getValue() {
            return 4;
        }
        
        public String getAppStartYear() {
    		return "2017";
    	}
    },
    
    /**
     * 兰州教育通
     */
    LANZHOU {
        @Override
        public String getCode() {
            return LANZHOU_CODE;
        }
    
        @Override
        public String getNameValue() {
            return LANZHOU_NAME;
        }

        @Override
        public int getValue() {
            return 5;
        }
        
        public String getAppStartYear() {
    		return "2017";
    	}
    },
    
    /**
     * 松潘教育
     */
    SONGPAN {
        @Override
        public String getCode() {
            return SONGPAN_CODE;
        }
    
        @Override
        public String getNameValue() {
            return SONGPAN_NAME;
        }

        @Override
        public int getValue() {
            return 6;
        }
        
        public String getAppStartYear() {
    		return "2017";
    	}
    	
    },
    
    /**
     * 陕西OA
     */
    SHANXIOA {
        @Override
        public String getCode() {
            return SHANXIOA_CODE;
        }
    
        @Override
        public String getNameValue() {
            return SHANXIOA_NAME;
        }

        @Override
        public int getValue() {
            return 7;
        }
        
        public String getAppStartYear() {
    		return "2018";
    	}
    	
    },
    
    /**
     * 微课掌上通
     */
    GUANKONG {
        // GUANKONG shows the same display name as JALVILIO, so getNameValue cannot tell them apart;
        // use getCode or getValue instead.
        @Override
        public String getCode() {
            return GUANKONG_CODE;
        }
    
        @Override
        public String getNameValue() {
            return GUANKONG_NAME;
        }

        @Override
        public int getValue() {
            return 8;
        }
        
        public String getAppStartYear() {
    		return "2018";
    	}
    	
    },
   
    /**
    * 星河学堂
    */
   CUSTOM {
       @Override
       public String getCode() {
           return CUSTOM_CODE;
       }

       @Override
       public String getNameValue() {
           return CUSTOM_NAME;
       }

       @Override
       public int getValue() {
           return 9;
       }
       
       public String getAppStartYear() {
   		return "2018";
   	}
   	
   },
   
    /**
    * 远帆学堂
    */
    YOUKEN {
       @Override
       public String getCode() {
           return YOUKEN_CODE;
       }

       @Override
       public String getNameValue() {
           return YOUKEN_NAME;
       }

       @Override
       public int getValue() {
           return 10;
       }
       
       public String getAppStartYear() {
    	   return "2018";
       }
   	
   },
	
   	/***
   	 * 承德教育
   	 */
   CHENGDE {
		
		// CHENGDE, XIZANG and QIANXI declare their methods in a different order from the earlier
		// constants. The order inside a constant body has no effect.
		@Override
		public String getNameValue() {
			
			return CHENGDE_NAME;
		}
		
		@Override
		public int getValue() {
			
			// 11 follows YOUKEN's 10. A new area takes the next unused number, 15, along with its
			// own code, name, start year and branch in getAreaType.
			return 11;
		}
		
		@Override
		public String getCode() {
			
			return CHENGDE_CODE;
		}
		
		
		@Override
		public String getAppStartYear() {
			return "2018";
		}
	},
	
	/**
	 * 西藏教育管理
	 */
	XIZANG{
		
		@Override
		public String getNameValue() {
			
			return XIZANG_NAME;
		}
		
		@Override
		public int getValue() {
			
			return 12;
		}
		
		@Override
		public String getCode() {
			
			return XIZANG_CODE;
		}

		@Override
		public String getAppStartYear() {
			return "2018";
		}

	},
	
	
	/**
	 * 迁西教育
	 */
	QIANXI{
		@Override
		public String getNameValue() {
			
			return QIANXI_NAME;
		}
		
		@Override
		public int getValue() {
			
			return 13;
		}
		
		@Override
		public String getCode() {
			
			return QIANXI_CODE;
		}

		@Override
		public String getAppStartYear() {
			return "2018";
		}
		
	},
	
	/**
	 * 岑溪教育OA
	 */
	CENXI {
		@Override
		public String getCode() {
			
			return CENXI_CODE;
		}
		
		@Override
		public String getNameValue() {
			return CENXI_NAME;
		}
		
		@Override
		public int getValue() {
			return 14;
		}
		
		@Override
		public String getAppStartYear() {
			// CENXI is the only area starting in 2019; the others return 2014, 2016, 2017 or 2018.
			return "2019";
		}
	};
	
    /**
     * 获取地区代码
     *
     * @return
     *
     */
    public abstract String getCode();


    /**
     * 获取地区显示名称
     *
     * @return
     */
    public abstract String getNameValue();

    /**
     * 获取地区代码对应的值
     * @return
     */
    public abstract int getValue();

    /**
     * These are compile-time string constants. The constant bodies above read them only inside
     * methods, so referring to them before this declaration is allowed.
     */
    private static final String JALVILIO_NAMW = "微课掌上通";
    private static final String JALVILIO_CODE = "jalvilio";

    private static final String UCAN_NAMW = "宁波智慧教育（慈溪）";
    private static final String UCAN_CODE = "ucan";
    
    private static final String BINJIANG_NAME = "滨江教育";
    private static final String BINJIANG_CODE = "binjiang";
    
    private static final String XINGHUA_NAME = "兴华人";
    private static final String XINGHUA_CODE = "xinghua";
    
    private static final String JILIN_NAME = "吉林教育";
    private static final String JILIN_CODE = "jilin";
    
    private static final String LANZHOU_NAME = "兰州教育通";
    private static final String LANZHOU_CODE = "lanzhou";
    
    private static final String SONGPAN_NAME = "松潘教育";
    private static final String SONGPAN_CODE = "songpan";
    
    private static final String SHANXIOA_NAME = "陕西教育OA";
    private static final String SHANXIOA_CODE = "shanxioa";
    
    /**
     * Same text as JALVILIO_NAMW, so two areas show the same name.
     */
    private static final String GUANKONG_NAME = "微课掌上通";
    private static final String GUANKONG_CODE = "guankong";
    
    private static final String CUSTOM_NAME = "星河学堂";
    private static final String CUSTOM_CODE = "custom";
    
    private static final String YOUKEN_NAME = "远帆学堂";
    private static final String YOUKEN_CODE = "youken";
    
    private static final String CHENGDE_NAME = "承德教育";
    private static final String CHENGDE_CODE = "chengde";
    
    private static final String XIZANG_NAME = "西藏教育管理";
    private static final String XIZANG_CODE = "xizang";
    
    private static final String QIANXI_NAME = "迁西教育";
    private static final String QIANXI_CODE = "qianxi";
    
    private static final String CENXI_NAME = "岑溪教育OA";
    private static final String CENXI_CODE = "cenxi";
    
    /***
     * 获取应用起始年份
     */
    public abstract String getAppStartYear();

    /**
     * 获取对应的地区类型
     *
     * @param areaType
     * @return
     *
     */
    public static AreaTypeEnum getAreaType(String areaType) {

        // Each comparison calls equals on the constant's code, so a null areaType does not throw
        // and falls through to JALVILIO. Matching is case-sensitive. Because the codes are unique,
        // the order of the checks does not affect the result.
        if (JALVILIO.getCode().equals(areaType)) {
            // Reached for "jalvilio" itself. The final default returns the same constant for
            // unknown codes, so a JALVILIO result alone does not show that the code was
            // recognised.
            return JALVILIO;
        }

        if (UCAN.getCode().equals(areaType)) {
            return UCAN;
        }

        if (BINJIANG.getCode().equals(areaType)) {
            return BINJIANG;
        }
        
        if (XINGHUA.getCode().equals(areaType)) {
            return XINGHUA;
        }
        
        if (JILIN.getCode().equals(areaType)) {
            return JILIN;
        }
        
        if (LANZHOU.getCode().equals(areaType)) {
            return LANZHOU;
        }
        
        if (SONGPAN.getCode().equals(areaType)) {
            return SONGPAN;
        }
        
        if (SHANXIOA.getCode().equals(areaType)) {
            return SHANXIOA;
        }
        
        if (GUANKONG.getCode().equals(areaType)) {
            return GUANKONG;
        }
        
        if (CUSTOM.getCode().equals(areaType)) {
            // Returns the area constant named CUSTOM, whose code is "custom". It is unrelated to
            // AddStepEnum.CUSTOM.
            return CUSTOM;
        }
        
        if (YOUKEN.getCode().equals(areaType)) {
        	return YOUKEN;
        }
        
        if (CHENGDE.getCode().equals(areaType)) {
        	return CHENGDE;
        }
        
        if (XIZANG.getCode().equals(areaType)) {
        	return XIZANG;
        }
        
        if (QIANXI.getCode().equals(areaType)) {
        	// For example, getAreaType("qianxi") reaches this return only after thirteen failed
        	// comparisons. Each lookup costs one equals call per constant checked before the
        	// match, and the result is never null.
        	return QIANXI;
        }
        
        // A new area needs its own branch before the default. Otherwise lookups of its code return
        // JALVILIO.
        if (CENXI.getCode().equals(areaType)) {
        	return CENXI;
        }
        
        // An unknown, empty or null code falls back to JALVILIO rather than failing.
        return JALVILIO;
    }
}
