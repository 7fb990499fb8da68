package com.bellatia.calc.unit;

/**
 * The order of the constants sets ordinal(); keep new units at the end.
 */
public enum DataUnit {
    /** 비트 */
    BIT,
    /**  바이트 */
    B,
    /** 키로바이트 */
    KB,
    /** 메가바이트 */
    MB,
    /** 기가바이트 */
    GB,
    /** 테라바이트 */
    TB,
    /** 페타바이트 */
    PB,
    /** 엑사바이트 */
    EB,
    /** Kbps */
    KBPS,
    /** Mbps */
    MBPS,
    /** Gbps */
    GBPS,
    /** Tbps */
    TBPS,
    /** 패킷 */
    PACKET,
}
