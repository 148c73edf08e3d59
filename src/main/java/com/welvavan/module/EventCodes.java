/*
 * Declares a flat table of int event codes as public static final fields on a subclass of
 * FrameworkEvents, so code that names EventCodes reaches these constants and the inherited ones
 * through one class. The class holds no state and no methods, and every constant's name repeats
 * its decimal value. Every initializer is a literal, so each field is a compile-time constant that
 * javac copies into the classes that use it. A changed value therefore takes effect only once
 * those classes are recompiled. Declaration order does not follow numeric order and has no effect
 * on any value.
 */
package com.welvavan.module;

import com.welvavan.framework.FrameworkEvents;

/**
 * Static fields of FrameworkEvents are reachable as EventCodes.NAME. A field declared here with
 * the same name as an inherited one would hide it, and code that names FrameworkEvents directly
 * would still see the inherited value.
 */
public class EventCodes extends FrameworkEvents {

    /**
     * Run 517 to 543, with no constant for 527. Names here repeat their values, so changing a
     * value also means renaming the field to keep the two matching.
     */
    public static final int CODE_517 = 517;
    public static final int CODE_518 = 518;
    public static final int CODE_519 = 519;
    public static final int CODE_520 = 520;
    public static final int CODE_521 = 521;
    public static final int CODE_522 = 522;
    public static final int CODE_523 = 523;
    public static final int CODE_524 = 524;
    public static final int CODE_525 = 525;
    public static final int CODE_526 = 526;
    public static final int CODE_528 = 528;
    public static final int CODE_529 = 529;
    public static final int CODE_530 = 530;
    public static final int CODE_531 = 531;
    public static final int CODE_532 = 532;
    public static final int CODE_533 = 533;
    public static final int CODE_534 = 534;
    public static final int CODE_535 = 535;
    public static final int CODE_536 = 536;
    public static final int CODE_537 = 537;
    public static final int CODE_538 = 538;
    public static final int CODE_539 = 539;
    public static final int CODE_540 = 540;
    public static final int CODE_541 = 541;
    public static final int CODE_542 = 542;
    public static final int CODE_543 = 543;



    /**
     * 513 to 516 come after 543 in the file but before 517 numerically. Each initializer is a
     * literal, so moving these lines changes no value.
     */
    public static final int CODE_513 = 513;
    public static final int CODE_514 = 514;
    public static final int CODE_515 = 515;
    public static final int CODE_516 = 516;

    /**
     * 573 stands alone; 574 to 576 have no constant in this class.
     */
    public static final int CODE_573 = 573;



    /**
     * 577 to 584 is a contiguous run. A switch whose case labels come from this class and from
     * FrameworkEvents compiles only if all the labels hold different values. A new code must
     * therefore avoid any value already used in either class.
     */
    public static final int CODE_577 = 577;
    public static final int CODE_578 = 578;
    public static final int CODE_579 = 579;
    public static final int CODE_580 = 580;
    public static final int CODE_581 = 581;
    public static final int CODE_582 = 582;
    public static final int CODE_583 = 583;
    public static final int CODE_584 = 584;



    /**
     * 585 to 601 with 592 skipped. Together with the blocks above and the 544 block below, this
     * covers 513 to 601 apart from the gaps noted.
     */
    public static final int CODE_585 = 585;
    public static final int CODE_586 = 586;
    public static final int CODE_587 = 587;
    public static final int CODE_588 = 588;
    public static final int CODE_589 = 589;
    public static final int CODE_590 = 590;
    public static final int CODE_591 = 591;
    public static final int CODE_593 = 593;
    public static final int CODE_594 = 594;
    public static final int CODE_595 = 595;
    public static final int CODE_596 = 596;
    public static final int CODE_597 = 597;
    public static final int CODE_598 = 598;
    public static final int CODE_599 = 599;
    public static final int CODE_600 = 600;
    public static final int CODE_601 = 601;
    /**
     * 9617 lies far outside the 585 to 601 run it is declared with. It pairs numerically with 9618
     * to 9621, declared further down.
     */
    public static final int CODE_9617 = 9617;





    /**
     * 544 to 572 with 554, 555 and 560 absent. This run fills the space between 543 and 573
     * declared above.
     */
    public static final int CODE_544 = 544;
    public static final int CODE_545 = 545;
    public static final int CODE_546 = 546;
    public static final int CODE_547 = 547;
    public static final int CODE_548 = 548;
    public static final int CODE_549 = 549;
    public static final int CODE_550 = 550;
    public static final int CODE_551 = 551;
    public static final int CODE_552 = 552;
    public static final int CODE_553 = 553;
    /**
     * 556 resumes the run after the missing 554 and 555.
     */
    public static final int CODE_556 = 556;
    public static final int CODE_557 = 557;
    public static final int CODE_558 = 558;
    public static final int CODE_559 = 559;
    /**
     * 561 resumes the run after the missing 560.
     */
    public static final int CODE_561 = 561;
    public static final int CODE_562 = 562;
    public static final int CODE_563 = 563;
    public static final int CODE_564 = 564;
    public static final int CODE_565 = 565;
    public static final int CODE_566 = 566;
    public static final int CODE_567 = 567;
    public static final int CODE_568 = 568;
    public static final int CODE_569 = 569;
    public static final int CODE_570 = 570;
    public static final int CODE_571 = 571;
    public static final int CODE_572 = 572;


    /**
     * 1028 to 1042 are declared here, while 1024 to 1027 appear further down after the 768 block.
     * The split changes nothing at run time.
     */
    public static final int CODE_1028 = 1028;
    public static final int CODE_1029 = 1029;
    public static final int CODE_1030 = 1030;
    public static final int CODE_1031 = 1031;
    public static final int CODE_1032 = 1032;
    public static final int CODE_1033 = 1033;
    public static final int CODE_1034 = 1034;
    public static final int CODE_1035 = 1035;
    public static final int CODE_1036 = 1036;
    public static final int CODE_1037 = 1037;
    public static final int CODE_1038 = 1038;
    public static final int CODE_1039 = 1039;
    public static final int CODE_1040 = 1040;
    public static final int CODE_1041 = 1041;
    public static final int CODE_1042 = 1042;
    /**
     * 1280 to 1293, with no constants for 1282 and 1283.
     */
    public static final int CODE_1280 = 1280;
    public static final int CODE_1281 = 1281;
    public static final int CODE_1284 = 1284;
    public static final int CODE_1285 = 1285;
    public static final int CODE_1286 = 1286;
    public static final int CODE_1287 = 1287;
    public static final int CODE_1288 = 1288;
    public static final int CODE_1289 = 1289;
    public static final int CODE_1290 = 1290;
    public static final int CODE_1291 = 1291;
    public static final int CODE_1292 = 1292;
    // 1293
    public static final int CODE_1293 = 1293;


    /**
     * 1536 to 1552 form one unbroken run, split only by a blank line after 1543.
     */
    public static final int CODE_1536 = 1536;
    public static final int CODE_1537 = 1537;
    public static final int CODE_1538 = 1538;
    public static final int CODE_1539 = 1539;
    public static final int CODE_1540 = 1540;
    public static final int CODE_1541 = 1541;
    public static final int CODE_1542 = 1542;
    public static final int CODE_1543 = 1543;

    public static final int CODE_1544 = 1544;
    public static final int CODE_1545 = 1545;
    public static final int CODE_1546 = 1546;
    public static final int CODE_1547 = 1547;
    public static final int CODE_1548 = 1548;
    public static final int CODE_1549 = 1549;
    public static final int CODE_1550 = 1550;
    public static final int CODE_1551 = 1551;
    public static final int CODE_1552 = 1552;

    //1792
    public static final int CODE_1792 = 1792;
    //1794
    public static final int CODE_1794 = 1794;
    //1795
    public static final int CODE_1795 = 1795;
    //1796
    public static final int CODE_1796 = 1796;
    //1797
    public static final int CODE_1797 = 1797;
    //1798
    public static final int CODE_1798 = 1798;
    //1799
    public static final int CODE_1799 = 1799;
    //1800
    public static final int CODE_1800 = 1800;
    /**
     * 1801 closes the 1792 to 1801 run, in which 1793 has no constant; 1808 to 1814 are declared
     * much later.
     */
    public static final int CODE_1801 = 1801;
    /**
     * 621 to 656 with 623, 638, 639, 643, 647 and 650 to 655 absent. 9985 is placed inside the
     * run.
     */
    public static final int CODE_621 = 621;
    public static final int CODE_622 = 622;
    public static final int CODE_624 = 624;
    /**
     * 9985 sits among the 620s only by position in the file. Its literal initializer makes its
     * value independent of where it is declared.
     */
    public static final int CODE_9985 = 9985;
    public static final int CODE_625 = 625;
    public static final int CODE_626 = 626;
    public static final int CODE_627 = 627;
    public static final int CODE_628 = 628;
    public static final int CODE_629 = 629;
    public static final int CODE_630 = 630;
    public static final int CODE_631 = 631;
    public static final int CODE_632 = 632;
    public static final int CODE_633 = 633;
    public static final int CODE_634 = 634;
    public static final int CODE_635 = 635;
    public static final int CODE_636 = 636;
    public static final int CODE_637 = 637;
    /**
     * 640 resumes after the missing 638 and 639.
     */
    public static final int CODE_640 = 640;
    public static final int CODE_641 = 641;
    public static final int CODE_642 = 642;
    public static final int CODE_644 = 644;
    public static final int CODE_645 = 645;
    public static final int CODE_646 = 646;
    public static final int CODE_648 = 648;
    public static final int CODE_649 = 649;
    public static final int CODE_656 = 656;

    /**
     * 9618 to 9621 continue 9617, which is declared with the 585 block.
     */
    public static final int CODE_9618 = 9618;
    public static final int CODE_9619 = 9619;
    public static final int CODE_9620 = 9620;
    public static final int CODE_9621 = 9621;


    //602
    public static final int CODE_602 = 602;
    //603
    public static final int CODE_603 = 603;
    //604
    public static final int CODE_604 = 604;
    //605
    public static final int CODE_605 = 605;
    //606
    public static final int CODE_606 = 606;
    //607
    public static final int CODE_607 = 607;
    //9713
    public static final int CODE_9713 = 9713;
    //9714
    public static final int CODE_9714 = 9714;
    //9715
    public static final int CODE_9715 = 9715;

    //608
    public static final int CODE_608 = 608;
    //609
    public static final int CODE_609 = 609;
    //610
    public static final int CODE_610 = 610;
    //611
    public static final int CODE_611 = 611;
    //612
    public static final int CODE_612 = 612;
    //613
    public static final int CODE_613 = 613;
    //614
    public static final int CODE_614 = 614;
    //615
    public static final int CODE_615 = 615;
    //616
    public static final int CODE_616 = 616;
    //617
    public static final int CODE_617 = 617;
    //618
    public static final int CODE_618 = 618;
    //619
    public static final int CODE_619 = 619;
    //620
    public static final int CODE_620 = 620;


    /**
     * 680 to 683 are declared ahead of 657 to 679, which they follow numerically.
     */
    public static final int CODE_680 = 680;
    public static final int CODE_681 = 681;
    public static final int CODE_682 = 682;
    public static final int CODE_683 = 683;

    /**
     * 657 to 679 form a contiguous run, with 10529, 10561 and 10640 interleaved even though they
     * lie far outside it.
     */
    public static final int CODE_657 = 657;
    public static final int CODE_658 = 658;
    public static final int CODE_10529 = 10529;
    public static final int CODE_659 = 659;
    public static final int CODE_660 = 660;
    public static final int CODE_10561 = 10561;
    public static final int CODE_661 = 661;
    public static final int CODE_662 = 662;
    public static final int CODE_663 = 663;
    public static final int CODE_664 = 664;
    public static final int CODE_665 = 665;
    public static final int CODE_10640 = 10640;
    public static final int CODE_666 = 666;
    public static final int CODE_667 = 667;
    public static final int CODE_668 = 668;
    public static final int CODE_669 = 669;
    public static final int CODE_670 = 670;
    public static final int CODE_671 = 671;
    public static final int CODE_672 = 672;
    public static final int CODE_673 = 673;
    public static final int CODE_674 = 674;
    public static final int CODE_675 = 675;
    public static final int CODE_676 = 676;
    public static final int CODE_677 = 677;
    public static final int CODE_678 = 678;
    public static final int CODE_679 = 679;

    /**
     * 768 to 787, with no constants for 777 and 778. The numbering restarts here below the 1024
     * block declared next.
     */
    public static final int CODE_768 = 768;
    public static final int CODE_769 = 769;
    public static final int CODE_770 = 770;
    public static final int CODE_771 = 771;
    public static final int CODE_772 = 772;
    public static final int CODE_773 = 773;
    public static final int CODE_774 = 774;
    public static final int CODE_775 = 775;
    public static final int CODE_776 = 776;
    public static final int CODE_779 = 779;
    public static final int CODE_780 = 780;
    public static final int CODE_781 = 781;
    public static final int CODE_782 = 782;
    public static final int CODE_783 = 783;
    public static final int CODE_784 = 784;
    public static final int CODE_785 = 785;
    public static final int CODE_786 = 786;
    public static final int CODE_787 = 787;

    //1024
    public static final int CODE_1024 = 1024;
    //1025
    public static final int CODE_1025 = 1025;
    //1026
    public static final int CODE_1026 = 1026;
    //1027
    public static final int CODE_1027 = 1027;

    //4108
    public static final int CODE_4108 = 4108;
    //4109
    public static final int CODE_4109 = 4109;
    //4353
    public static final int CODE_4353 = 4353;
    //4354
    public static final int CODE_4354 = 4354;
    //4355
    public static final int CODE_4355 = 4355;
    //4356
    public static final int CODE_4356 = 4356;
    //4357
    public static final int CODE_4357 = 4357;

        //1808
        public static final int CODE_1808 = 1808;
        //1809
        public static final int CODE_1809 = 1809;
        //1810
        public static final int CODE_1810 = 1810;
        //1811
        public static final int CODE_1811 = 1811;
        //1812
        public static final int CODE_1812 = 1812;
        //1813
        public static final int CODE_1813 = 1813;
        //1814
        public static final int CODE_1814 = 1814;

    //2048
    public static final int CODE_2048 = 2048;
    //2049
    public static final int CODE_2049 = 2049;
    //2050
    public static final int CODE_2050 = 2050;
    //2051
    public static final int CODE_2051 = 2051;

    //2305
    public static final int CODE_2305 = 2305;
    //2306
    public static final int CODE_2306 = 2306;
    //2307
    public static final int CODE_2307 = 2307;

    //4097
    public static final int CODE_4097 = 4097;
    //4098
    public static final int CODE_4098 = 4098;
    //4099
    public static final int CODE_4099 = 4099;
    //4100
    public static final int CODE_4100 = 4100;
    //4101
    public static final int CODE_4101 = 4101;
    //4102
    public static final int CODE_4102 = 4102;
    //4103
    public static final int CODE_4103 = 4103;
    //4104
    public static final int CODE_4104 = 4104;
    //4105
    public static final int CODE_4105 = 4105;
    //4106
    public static final int CODE_4106 = 4106;
    //4107
    public static final int CODE_4107 = 4107;

    
}
