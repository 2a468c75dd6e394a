// Stand-in for the payment gateway (a billing service, not rebuilt here): it answers that the
// payment was not made. The payment screen hands it the kind of payment (card, net banking, UPI,
// wallet) and the choice (bank code, app or wallet name); nothing is marked paid on the server.
package com.paymentgateway;

public class PaymentGateway {

    public static String pay(String method, String detail) {
        return "Payment not made";
    }
}
