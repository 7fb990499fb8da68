package com.bellatia.calc.model;

/**
 * MEMO records are what CalcData.hasMemo searches for in size history.
 */
public enum RecordType {
    SELECTION, // '선택됨' 종류 레코드
    MEMO // 메모 기록종류 레코드
}
