// Stand-in for zxing-scanner (com.mylhyl.zxing.scanner): parses a decoded code into zxing's typed
// result (text, URI, ...).
package com.mylhyl.zxing.scanner.common;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

public final class Scanner {
    private Scanner() {
    }

    public static ParsedResult parseResult(Result rawResult) {
        return rawResult == null ? null : ResultParser.parseResult(rawResult);
    }
}
