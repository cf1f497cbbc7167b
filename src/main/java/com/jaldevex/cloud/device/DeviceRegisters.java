/*
 * Holds twenty-nine int registers, three named paramCap and twenty-six named paramA to paramZ,
 * with a getter and setter for each. The fields are public, so callers can skip the accessors and
 * read or write them directly, and both routes touch the same storage. No register is validated,
 * clamped or derived from another. Each starts at the Java default of 0 until written.
 */
package com.jaldevex.cloud.device;

public class DeviceRegisters
{
    /**
     * Each getter returns the field as stored and each setter overwrites it unconditionally. No
     * setter returns the previous value, so a caller that needs the old value must read it first.
     */
    public int getParamCapA() {
        return paramCapA;
    }

    public void setParamCapA(int paramCapA) {
        this.paramCapA = paramCapA;
    }

    public int getParamCapB() {
        return paramCapB;
    }

    public void setParamCapB(int paramCapB) {
        this.paramCapB = paramCapB;
    }

    public int getParamCapC() {
        return paramCapC;
    }

    public void setParamCapC(int paramCapC) {
        this.paramCapC = paramCapC;
    }

    public int getParamA() {
        return paramA;
    }

    public void setParamA(int paramA) {
        this.paramA = paramA;
    }

    public int getParamB() {
        return paramB;
    }

    public void setParamB(int paramB) {
        this.paramB = paramB;
    }

    public int getParamC() {
        return paramC;
    }

    public void setParamC(int paramC) {
        this.paramC = paramC;
    }

    public int getParamD() {
        return paramD;
    }

    public void setParamD(int paramD) {
        this.paramD = paramD;
    }

    public int getParamE() {
        return paramE;
    }

    public void setParamE(int paramE) {
        this.paramE = paramE;
    }

    public int getParamF() {
        return paramF;
    }

    public void setParamF(int paramF) {
        this.paramF = paramF;
    }

    public int getParamG() {
        return paramG;
    }

    public void setParamG(int paramG) {
        this.paramG = paramG;
    }

    public int getParamH() {
        return paramH;
    }

    public void setParamH(int paramH) {
        this.paramH = paramH;
    }

    public int getParamI() {
        return paramI;
    }

    public void setParamI(int paramI) {
        this.paramI = paramI;
    }

    public int getParamJ() {
        return paramJ;
    }

    public void setParamJ(int paramJ) {
        this.paramJ = paramJ;
    }

    public int getParamK() {
        return paramK;
    }

    public void setParamK(int paramK) {
        this.paramK = paramK;
    }

    public int getParamL() {
        return paramL;
    }

    public void setParamL(int paramL) {
        this.paramL = paramL;
    }

    public int getParamM() {
        return paramM;
    }

    public void setParamM(int paramM) {
        this.paramM = paramM;
    }

    public int getParamN() {
        return paramN;
    }

    public void setParamN(int paramN) {
        this.paramN = paramN;
    }

    public int getParamO() {
        return paramO;
    }

    public void setParamO(int paramO) {
        this.paramO = paramO;
    }

    public int getParamP() {
        return paramP;
    }

    public void setParamP(int paramP) {
        this.paramP = paramP;
    }

    public int getParamQ() {
        return paramQ;
    }

    public void setParamQ(int paramQ) {
        this.paramQ = paramQ;
    }

    public int getParamR() {
        return paramR;
    }

    public void setParamR(int paramR) {
        this.paramR = paramR;
    }

    public int getParamS() {
        return paramS;
    }

    public void setParamS(int paramS) {
        this.paramS = paramS;
    }

    public int getParamT() {
        return paramT;
    }

    public void setParamT(int paramT) {
        this.paramT = paramT;
    }

    public int getParamU() {
        return paramU;
    }

    public void setParamU(int paramU) {
        this.paramU = paramU;
    }

    public int getParamV() {
        return paramV;
    }

    public void setParamV(int paramV) {
        this.paramV = paramV;
    }

    public int getParamW() {
        return paramW;
    }

    public void setParamW(int paramW) {
        this.paramW = paramW;
    }

    public int getParamX() {
        return paramX;
    }

    public void setParamX(int paramX) {
        this.paramX = paramX;
    }

    public int getParamY() {
        return paramY;
    }

    public void setParamY(int paramY) {
        this.paramY = paramY;
    }

    /**
     * Last of the accessor pairs. The class offers no access by index or by name, so any new
     * register needs its own field below and its own getter and setter here.
     */
    public int getParamZ() {
        return paramZ;
    }

    public void setParamZ(int paramZ) {
        this.paramZ = paramZ;
    }

    /**
     * The paramCap fields differ from paramA to paramZ only by name. The code ties no cap to any
     * param, so writing a paramA larger than paramCapA is accepted as is.
     */
    public int paramCapA;
    public int paramCapB;
    public int paramCapC;
    /**
     * Public as well as wrapped by accessors, so registers.paramA = 5 and setParamA(5) leave the
     * object in the same state, and getParamA returns 5 either way.
     */
    public int paramA;
    public int paramB;
    public int paramC;
    public int paramD;
    public int paramE;
    public int paramF;
    public int paramG;
    public int paramH;
    public int paramI;
    public int paramJ;
    public int paramK;
    public int paramL;
    public int paramM;
    public int paramN;
    public int paramO;
    public int paramP;
    public int paramQ;
    public int paramR;
    public int paramS;
    public int paramT;
    public int paramU;
    public int paramV;
    public int paramW;
    public int paramX;
    public int paramY;
    public int paramZ;

}
